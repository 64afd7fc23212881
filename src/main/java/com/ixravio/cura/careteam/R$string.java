/*
 * Holds the string resource ID that CareTeamWebFragment returns as its default title.
 */
package com.ixravio.cura.careteam;

public final class R$string {
    public static final int care_team_web_fragment_title = 2131886267;
}
