/*
 * Keeps the current language and country, loads the matching MessagesBundle and notifies
 * registered listeners after every change. A lazily created single instance starts with en_US.
 * Flags for German, French and Czech pick the date pattern and the comment key name. It also
 * applies a Swing look and feel to a root window once one is set, and offers static helpers for
 * durations and the jar path.
 */
package app.i18n;

import app.heli.core.main.MainWindow;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Manages application locale, resource bundles, UI styling, and localized formatting.
 *
 */
public class LocaleManager {
    private ResourceBundle bundle = null;
    private MainWindow rootComponent;
    private static LocaleManager instance = null;

    private String language = "en";
    private String country = "US";
    private String lookAndFeel;

    private ArrayList<LocaleListener> listeners;

    /**
     * At most one of these is true; setLocale clears all three for languages other than de, fr and
     * cs.
     */
    private boolean german = false;
    private boolean french = false;
    private boolean czech = false;
    private Calendar calendar = new GregorianCalendar();

    /**
     * The list must exist before reloadBundle iterates it; the look and feel name is only recorded
     * here, not applied.
     */
    private LocaleManager() {
        listeners = new ArrayList<>();
        lookAndFeel = UIManager.getSystemLookAndFeelClassName();
        reloadBundle();
    }

    public static LocaleManager getInstance() {
        if (instance == null) {
            instance = new LocaleManager();
        }

        return instance;
    }

    private void reloadBundle() {
        // Listeners run after the bundle is replaced, so getBundle already returns the new one
        // during the callback.
        // Without a bundle of the language the English one is taken, not that of the default locale.
        bundle = ResourceBundle.getBundle("MessagesBundle", new Locale(language, country),
                ResourceBundle.Control.getNoFallbackControl(ResourceBundle.Control.FORMAT_DEFAULT));

        Iterator<LocaleListener> iter = listeners.iterator();
        while (iter.hasNext()) {
            iter.next().onLocaleChanged();
        }
    }

    /**
     * Only de, fr and cs set a flag; every other code, the listed ones included, clears all three.
     * The bundle is reloaded and listeners notified on each call, even when the locale is
     * unchanged.
     */
    public final void setLocale(String language, String country) {
        this.language = language;
        this.country = country;

        if (this.language.equals("de")) {
            german = true;
            french = false;
            czech = false;
        } else if (this.language.equals("fr")) {
            german = false;
            french = true;
            czech = false;
        } else if (this.language.equals("cs")) {
            german = false;
            french = false;
            czech = true;
        } else if (this.language.equals("no") || this.language.equals("pl") || this.language.equals("it") || this.language.equals("ru") || this.language.equals("ja")) {
            german = false;
            french = false;
            czech = false;
        } else {
            german = false;
            french = false;
            czech = false;
        }

        reloadBundle();
    }

    public final boolean isGerman() {
        return german;
    }

    public final boolean isFrench() {
        return french;
    }

    public final boolean isCzech() {
        return czech;
    }

    public final String getCountry() {
        return country;
    }

    public final String getLanguage() {
        return language;
    }

    public final ResourceBundle getBundle() {
        return bundle;
    }

    /**
     * Duplicates are ignored by equals; no method here removes a listener.
     */
    public final void addListener(LocaleListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final String getLookAndFeel() {
        return lookAndFeel;
    }

    /**
     * The name is stored even when UIManager rejects it; any failure is printed, not thrown, and
     * the component tree is refreshed only after setRootComponent.
     */
    public final void setLookAndFeel(String lookAndFeel) {
        this.lookAndFeel = lookAndFeel;
        try {
            UIManager.setLookAndFeel(this.lookAndFeel);
            if (rootComponent == null) {
                return;
            }

            SwingUtilities.updateComponentTreeUI(rootComponent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void setRootComponent(MainWindow rootComponent) {
        this.rootComponent = rootComponent;
    }

    /**
     * Czech has no key of its own and gets the default name.
     */
    public final String getCommentName() {
        if (german) {
            return "GermanComment";
        } else if (french) {
            return "FrenchComment";
        } else {
            return "Comment";
        }
    }

    /**
     * German dates use day.month.year with zero padding; all others use abbreviated month names in
     * the JVM default locale.
     */
    public final String formatDate(Date date) {
        SimpleDateFormat df;
        if (!german) {
            df = new SimpleDateFormat("MMM d, yyyy");
        } else {
            df = new SimpleDateFormat("dd.MM.yyyy");
        }

        return df.format(date);
    }

    /**
     * Month is 1-based here and converted to Calendar's 0-based form; the shared calendar keeps
     * its time-of-day fields across calls, but only the date is printed.
     */
    public final String formatDateFields(int year, int month, int day) {
        SimpleDateFormat df;
        if (!german) {
            df = new SimpleDateFormat("MMM d, yyyy");
        } else {
            df = new SimpleDateFormat("dd.MM.yyyy");
        }
        calendar.set(year, month - 1, day);

        return df.format(calendar.getTime());
    }

    /**
     * Hours are unpadded and not wrapped, minutes and seconds padded to two digits: 3725 gives
     * 1:02:05 and 90000 gives 25:00:00.
     */
    public static String formatDuration(long totalSeconds) {
        String format = "";

        long seconds;
        long minutes;
        long hours;

        seconds = totalSeconds % 60;
        minutes = (totalSeconds / 60) % 60;
        hours = (totalSeconds / 60) / 60;

        format += hours + ":";

        if (minutes < 10) {
            format += "0";
        }

        format += minutes + ":";

        if (seconds < 10) {
            format += "0";
        }

        format += seconds;

        return format;
    }

    /**
     * The path of the jar the program runs from; null where its classes lie in a folder.
     */
    public static String getJarPath() {
        String retVal = null;

        if (retVal == null) {

            String className = LocaleManager.class.getName().replace('.', '/');
            String classJar = className + ".class";

            ClassLoader loader = LocaleManager.class.getClassLoader();
            // Looks up the URL of this class's own file, so it shows where the classes were loaded
            // from.
            URL basicURL = loader != null ? loader.getResource(classJar) : ClassLoader.getSystemResource(classJar);
            String prefix = basicURL.toString();
            prefix = prefix.replace("%20", " ");

            // A jar URL begins with "jar:", putting ':' at index 3, while a plain "file:" URL has
            // it at index 4; only the jar case yields a path.
            if (prefix.getBytes()[3] == ':') {
                prefix = basicURL.getPath();
                prefix = prefix.replace("%20", " ");
                int endIndex = prefix.indexOf("!");

                retVal = basicURL.getPath();
                retVal = retVal.replace("%20", " ");
                // Drops the leading six characters, the "file:/" prefix, and everything from '!'
                // onward, leaving the jar's path with %20 turned into spaces.
                retVal = retVal.substring(6, endIndex);
            }
        }

        return retVal;
    }

    public static String getDefaultComment() {
        return "Comment";
    }
}
