package vm.voicemailtel.app.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Spinner values for the schedule screens. Position 0 holds the placeholder ("hh" or "mm"), which
 * the validators compare by identity, and position n + 1 holds value n, as
 * getIntValueForSpinnerPosition expects.
 */
public class ExtensionScheduleUtil {

    public static List<String> getListHours() {
        return getList("hh", 24);
    }

    public static List<String> getListMinutes() {
        return getList("mm", 60);
    }

    private static List<String> getList(String placeholder, int count) {
        List<String> list = new ArrayList<String>();
        list.add(placeholder);
        for (int i = 0; i < count; i++) {
            list.add(String.format(Locale.US, "%02d", i));
        }
        return list;
    }
}
