/*
 * Release lists per store plus a roadmap HTML string, with checks built on them. getReleases picks
 * the list for the build flavour. getReleasesBetween and isNewReleaseAvailable filter that list by
 * comparing VersionString values. generateChangelogHtml renders a chosen list as HTML.
 */
package com.jalmeren.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import uk.co.valleno.thedistancekit.VersionString;

public class AppVersions {

    ArrayList<Release> googlePlay;
    ArrayList<Release> amazon;
    String roadmapHtml;

    public static class Release implements Parcelable {

        public String version;
        public int minPlatform;
        public String[] changelog;
        public boolean showAsUpdatePrompt = false;

        public Release() {
        }

        protected Release(Parcel in) {
            version = in.readString();
            minPlatform = in.readInt();
            changelog = in.createStringArray();
            showAsUpdatePrompt = in.readByte() != 0;
        }

        /**
         * True when this release's version sorts after appVersion. If either string fails to parse
         * as a VersionString, the release is treated as newer.
         */
        boolean isNewerThan(String appVersion) {
            try {
                VersionString thisVer = new VersionString(version);
                VersionString appVer = new VersionString(appVersion);

                return thisVer.compareTo(appVer) > 0;
            } catch (IllegalArgumentException e) {
                return true;
            }
        }

        /**
         * A parse failure also returns true here, so an unparseable release passes both this check
         * and isNewerThan and is kept by range filters.
         */
        public boolean isOlderOrEqualTo(String appVersion) {
            try {
                VersionString thisVer = new VersionString(version);
                VersionString appVer = new VersionString(appVersion);

                return thisVer.compareTo(appVer) <= 0;
            } catch (IllegalArgumentException e) {
                return true;
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(version);
            dest.writeInt(minPlatform);
            dest.writeStringArray(changelog);
            dest.writeByte((byte) (showAsUpdatePrompt ? 1 : 0));
        }

        public static final Creator<Release> CREATOR = new Creator<Release>() {
            @Override
            public Release createFromParcel(Parcel in) {
                return new Release(in);
            }

            @Override
            public Release[] newArray(int size) {
                return new Release[size];
            }
        };
    }

    public ArrayList<Release> getReleases() {
        ArrayList<Release> res;
        // the build flavour this app was built with
        switch ("googlePlay") {
            case "crashlytics":
            case "googlePlay":
            case "defaultFlavor":
                res = googlePlay;
                break;
            case "amazon":
                res = amazon;
                break;
            default:
                throw new IllegalStateException(String.format("cannot identify build flavour: %s", "googlePlay"));
        }

        return res;
    }

    /**
     * Keeps releases newer than earliest and no newer than latest, in list order; a null earliest
     * removes the lower bound. With earliest 1.2 and latest 1.4, releases 1.2 and 1.5 are dropped
     * while 1.3 and 1.4 stay. getReleases must not return null here.
     */
    public ArrayList<Release> getReleasesBetween(String earliest, String latest) {
        ArrayList<Release> releases = getReleases();
        ArrayList<Release> newReleases = new ArrayList<>(releases.size());
        for (Release r : releases) {
            if ((earliest == null || r.isNewerThan(earliest)) && r.isOlderOrEqualTo(latest)) {
                newReleases.add(r);
            }
        }
        return newReleases;
    }

    /**
     * Returns true at the first release that is flagged for prompting, needs a minPlatform no
     * higher than buildVersion and is newer than currentVersion. A null or empty list gives false.
     * A release needing platform 21 is skipped on buildVersion 19.
     */
    public boolean isNewReleaseAvailable(String currentVersion, int buildVersion) {
        boolean res = false;

        ArrayList<Release> releases = getReleases();
        if (releases != null && !releases.isEmpty()) {
            for (Release r : releases) {
                if (r.showAsUpdatePrompt && r.minPlatform <= buildVersion && r.isNewerThan(currentVersion)) {
                    res = true;
                    break;
                }
            }
        }

        return res;
    }

    public String getRoadmapHtml() {
        return roadmapHtml;
    }

    /**
     * Builds one heading, then for each release a sub-heading with its version and a bullet list
     * of its changelog entries. Null or empty input yields an empty string, and each release must
     * have a non-null changelog.
     */
    public static String generateChangelogHtml(ArrayList<Release> changes) {
        String res = "";
        if (changes != null && !changes.isEmpty()) {
            StringBuilder strChanges = new StringBuilder("<h1>App Updates</h1>");
            for (Release r : changes) {
                strChanges.append("<h4>New in " + r.version + "</h4><ul>");
                for (String change : r.changelog) {
                    strChanges.append("<li>" + change + "</li>");
                }
                strChanges.append("</ul>");
            }
            res = strChanges.toString();
        }
        return res;
    }
}
