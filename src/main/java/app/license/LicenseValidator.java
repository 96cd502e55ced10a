package app.license;

import java.util.Locale;

/** Checks a registration against the licence list that the licence server publishes. */
public final class LicenseValidator {
    private LicenseValidator() {
    }

    /**
     * The list has one licence a line: the company, then (after ',', ';' or '|') the users it
     * covers; a line with the company alone covers every user. Case and blanks around are ignored.
     */
    public static boolean isValid(String list, String company, String user) {
        if (list == null || company == null || user == null) return false;
        String wantedCompany = company.trim().toLowerCase(Locale.ROOT);
        String wantedUser = user.trim().toLowerCase(Locale.ROOT);
        if (wantedCompany.isEmpty()) return false;
        for (String line : list.split("\n")) {
            String[] fields = line.trim().toLowerCase(Locale.ROOT).split("\\s*[,;|]\\s*");
            if (!fields[0].equals(wantedCompany)) continue;
            if (fields.length == 1) return true;
            for (int i = 1; i < fields.length; i++) {
                if (fields[i].equals(wantedUser)) return true;
            }
        }
        return false;
    }
}
