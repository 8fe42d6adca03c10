/*
 * Holds the metadata of one scenario or stick-curve file: its name, folder, path and preview path,
 * plus the version, author, comment, website and topography flag read from an XML file beside it.
 * Both path-taking constructors derive the name from the path, then loadXml builds the XML path
 * and parseXml fills the fields. The no-argument constructor leaves everything unset. The version
 * string also yields a year, month and day.
 */
package app.settings;

import app.heli.config.ProjectFile;
import app.i18n.LocaleManager;

import java.util.StringTokenizer;

public class ScenarioInfo {
	protected String name;
	protected String folder;
	protected String path;
	protected String previewPath;
	private String version;
	private String comment;
	private String author;
	private String website;
	private boolean hasWebsite;
	private int year;
	private int month;
	private int day;
	private boolean hasTopography = false;

	public ScenarioInfo() {
	}

	public ScenarioInfo(String scenarioPath, String scenarioFolder) {
		path = scenarioPath;
		folder = scenarioFolder;
		// Needs a dot after the last slash, or substring throws. "/maps/Airfield.scn" gives the
		// name "Airfield" and the preview "/maps/preview.jpg".
		name = scenarioPath.substring(scenarioPath.lastIndexOf("/") + 1, scenarioPath.lastIndexOf("."));
		previewPath = scenarioPath.substring(0, scenarioPath.lastIndexOf("/") + 1) + "preview.jpg";
		ProjectFile settings = loadXml();
		parseXml(settings);
	}

	public ScenarioInfo(String curvePath) {
		path = curvePath;
		folder = "";
		name = curvePath.substring(curvePath.lastIndexOf("/") + 1, curvePath.lastIndexOf("."));
		previewPath = "curvepreview";
		ProjectFile settings = loadXml();
		parseXml(settings);
	}

	protected final ProjectFile loadXml() {
		String xmlPath;
		int dotIndex = path.lastIndexOf(".");
		// Only the last extension is swapped, so "/maps/Air.field.scn" becomes
		// "/maps/Air.field.xml". A path with no dot, or only a leading one, gets ".xml" appended.
		if (dotIndex > 0) {
			xmlPath = path.substring(0, dotIndex).trim() + ".xml";
		} else {
			xmlPath = path + ".xml";
		}
		return new ProjectFile(xmlPath);
	}

	protected final void parseXml(ProjectFile settings) {
		// Null settings give empty texts and no website; year, month and day keep their previous
		// values.
		if (settings == null) {
			version = "";
			comment = "";
			website = "no address";
			author = "";
			hasWebsite = false;
			hasTopography = false;
			return;
		}

		version = settings.getString("Version", false, "");
		year = 2010;
		month = 21;
		day = 31;

		// The version is read as year-month-day
		StringTokenizer tokenizer = new StringTokenizer(version, "-");
		// Parsing stops at the first bad token and keeps the preset values from there on.
		// "2012-05" gives year 2012, month 5 and the preset day, and "2012-x-7" keeps the preset
		// month and day.
		try {
			if (tokenizer.hasMoreTokens()) {
				year = Integer.parseInt(tokenizer.nextToken());
			}
			if (tokenizer.hasMoreTokens()) {
				month = Integer.parseInt(tokenizer.nextToken());
			}
			if (tokenizer.hasMoreTokens()) {
				day = Integer.parseInt(tokenizer.nextToken());
			}
		} catch (Exception ex) {
		}

		author = settings.getString("Author", false, "");
		comment = settings.getString(LocaleManager.getInstance().getCommentName(), false, "");
		// Falls back to the plain "Comment" key when the locale's comment key is missing or empty.
		if (comment == null || comment.length() == 0) {
			comment = settings.getString("Comment", false, "");
		}
		website = settings.getString("WWW", false, "");
		hasWebsite = false;
		if (website != null && website.length() > 0) {
			hasWebsite = true;
		}
		if (!hasWebsite) {
			website = LocaleManager.getInstance().getBundle().getString("noAddress");
		}

		String topography = settings.getString("TopographyFile", false, "");
		hasTopography = false;
		// Only values longer than three characters count, so "x.y" is treated as no topography
		// file.
		if (topography != null && topography.length() > 3) {
			hasTopography = true;
		}
	}

	public final String getAuthor() {
		return author;
	}

	public final String getVersion() {
		return version;
	}

	public final String getComment() {
		return comment;
	}

	public final String getWebsite() {
		return website;
	}

	public final boolean hasWebsite() {
		return hasWebsite;
	}

	@Override
	public final String toString() {
		return name;
	}

	public final String getName() {
		return name;
	}

	/**
	 * For the curve constructor the folder is empty, which gives "/" followed by the name.
	 */
	public final String getFullPath() {
		return folder + "/" + name;
	}

	public final int getYear() {
		return year;
	}

	public final int getMonth() {
		return month;
	}

	public final int getDay() {
		return day;
	}

	public final String getFolder() {
		return folder;
	}

	public final String getPath() {
		return path;
	}

	public final String getPreviewPath() {
		return previewPath;
	}

	public final boolean hasTopography() {
		return hasTopography;
	}
}
