/*
 * Callback that LocaleManager runs on each registered listener after it loads a new resource
 * bundle.
 */
package app.i18n;

public interface LocaleListener {
	void onLocaleChanged();
}
