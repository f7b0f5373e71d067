package vm.voicemailtel.app.object;

/**
 * Week schedule with one Schedule per day plus an open247 flag, all bound by field name. The
 * helpers convert the string values a Schedule holds.
 */
public class Schedules {
    public Schedule mon;
    public Schedule tue;
    public Schedule wed;
    public Schedule thu;
    public Schedule fri;
    public Schedule sat;
    public Schedule sun;
    public boolean open247;

    public Schedule getMon() {
        return mon;
    }

    public Schedule getTue() {
        return tue;
    }

    public Schedule getWed() {
        return wed;
    }

    public Schedule getThu() {
        return thu;
    }

    public Schedule getFri() {
        return fri;
    }

    public Schedule getSat() {
        return sat;
    }

    public Schedule getSun() {
        return sun;
    }

    public boolean isOpen247() {
        return open247;
    }


    public boolean transformStringToBoolean(String openStatus) {
        // True only for "true" in any case; null or any other text gives false.
        return Boolean.valueOf(openStatus);
    }

    public int getIntValueForSpinnerPosition(String value) {
        if (value == null) {
            return 0;
        }
        // Shifts the number by one so position 0 is left for no value: null gives 0, "0" gives 1,
        // "9" gives 10. Non-numeric text throws NumberFormatException.
        return Integer.valueOf(value) + 1;
    }

}
