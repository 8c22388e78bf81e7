/*
 * Static helpers for the weekly register that work in minutes: they parse each weekday's two
 * stored period sums of a WeekData.Children, read start and end times kept in EditText tags, and
 * format totals as hours and minutes. Stored sums are read two ways: countSumText accepts "7h 30m"
 * or "07:30" and treats unparsable values as zero, while the getDay helpers accept only "HH:MM".
 * showSumHours picks between the stored sums and a live calculation from the row fields, and
 * setDataText writes the tags that calculation reads. Day numbers run 1 for Monday to 7 for
 * Sunday.
 */
package link.admin_side.register;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import link.admin_side.register.currentweek.data.WeekData;
import link.admin_side.register.currentweek.models.RegisterChildWeekItem;
import link.admin_side.register.currentweek.models.RegisterWeekDayItem;
import link.admin_side.register.currentweek.models.RegisterWeekElementItem;
import link.babysdays.R;
import link.general.LogApp;

public class RegisterUtils {

    /**
     * Returns true only when all four Saturday and all four Sunday slot fields and both weekend
     * notes are empty; any one filled value gives false. Both weekend objects must be non-null.
     */
    public static boolean needShowWeekendButton(WeekData.Children children) {
        return TextUtils.isEmpty(children.saturday.s11)
                && TextUtils.isEmpty(children.saturday.s12)
                && TextUtils.isEmpty(children.saturday.s21)
                && TextUtils.isEmpty(children.saturday.s22)

                && TextUtils.isEmpty(children.sunday.s11)
                && TextUtils.isEmpty(children.sunday.s12)
                && TextUtils.isEmpty(children.sunday.s21)
                && TextUtils.isEmpty(children.sunday.s22)
                && TextUtils.isEmpty(children.saturday.notes)
                && TextUtils.isEmpty(children.sunday.notes);

    }

    /**
     * Turns a split sum into minutes, e.g. ["7h","30m"] or ["07","30"] gives 7*60+30 = 450. Null
     * input, a missing second part or any parse error all give 0.
     */
    private static int countSum(String[] childArr) {
        if (childArr != null) {
            int retint;
            try {
                LogApp.debug("registerClock", "H" + childArr[0].replace("h", ""));
                LogApp.debug("registerClock", "M" + childArr[1].replace("m", ""));
                // The "h" and "m" are stripped and trimmed so both the text form and the colon
                // form parse with the same code.
                retint = Integer.parseInt(childArr[0].replace("h", "").trim()) * 60
                        + Integer.parseInt(childArr[1].replace("m", "").trim());
            } catch (Exception e) {
                return 0;
            }
            return retint;
        } else return 0;
    }

    /**
     * Splits on ":" when present, else on a space: "07:30" gives ["07","30"] and "7h 30m" gives
     * ["7h","30m"]. A value like "7h30m" stays one element and later counts as 0. Null or empty
     * gives null.
     */
    private static String[] getArrSum(String sum) {
        if (sum != null && !TextUtils.isEmpty(sum)) {
            String[] child;
            if (sum.contains(":")) {
                child = sum.split(":");
            } else {
                child = sum.split(" ");
            }
            return child;
        } else return null;
    }

    /**
     * Returns "" for a day number outside 1 to 7 or when that day's object is null.
     */
    public static String getDateByDay(WeekData.Children child, int day) {
        String d = "";
        if (day == 1) {
            if (child.monday != null)
                d = child.monday.date;
        } else if (day == 2) {
            if (child.tuesday != null)
                d = child.tuesday.date;
        } else if (day == 3) {
            if (child.wednesday != null)
                d = child.wednesday.date;
        } else if (day == 4) {
            if (child.thursday != null)
                d = child.thursday.date;
        } else if (day == 5) {
            if (child.friday != null)
                d = child.friday.date;
        } else if (day == 6) {
            if (child.saturday != null)
                d = child.saturday.date;
        } else if (day == 7) {
            if (child.sunday != null)
                d = child.sunday.date;
        }
        return d;
    }

    /**
     * Adds both sums of all seven days through the lenient parser and formats the minutes without
     * padding, e.g. 605 gives "10:5" or "10h 5m". Every weekday object must be non-null.
     */
    public static String countSumText(WeekData.Children child, boolean withText) {

        String[] arrayS = getArrSum(child.monday.sum1);
        String[] arrayS2 = getArrSum(child.monday.sum2);
        String[] arrayT = getArrSum(child.tuesday.sum1);
        String[] arrayT2 = getArrSum(child.tuesday.sum2);
        String[] arrayW = getArrSum(child.wednesday.sum1);
        String[] arrayW2 = getArrSum(child.wednesday.sum2);
        String[] arrayTh = getArrSum(child.thursday.sum1);
        String[] arrayTh2 = getArrSum(child.thursday.sum2);
        String[] arrayF = getArrSum(child.friday.sum1);
        String[] arrayF2 = getArrSum(child.friday.sum2);
        String[] arraySa = getArrSum(child.saturday.sum1);
        String[] arraySa2 = getArrSum(child.saturday.sum2);
        String[] arraySu = getArrSum(child.sunday.sum1);
        String[] arraySu2 = getArrSum(child.sunday.sum2);

        int sum = 0
                + countSum(arrayS) + countSum(arrayS2)
                + countSum(arrayT) + countSum(arrayT2)
                + countSum(arrayW) + countSum(arrayW2)
                + countSum(arrayTh) + countSum(arrayTh2)
                + countSum(arrayF) + countSum(arrayF2)
                + countSum(arraySa) + countSum(arraySa2)
                + countSum(arraySu) + countSum(arraySu2);

        LogApp.debug("RegTag", "countSumText " + sum);
        if (!withText)
            return (sum / 60) + ":" + (sum % 60);
        return (sum / 60) + "h " + (sum % 60) + "m";
    }


    /**
     * Totals only the children that are RegisterWeekElementItem; each one's first sub-item must be
     * a RegisterWeekDayItem or the cast fails.
     */
    public static String calculateTotalHours(RegisterChildWeekItem childWeek) {
        LogApp.debug("RegTag", "childWeekItem SIZE " + childWeek.getSubItems().size());
        int totalHours = 0;

        for (int i = 0; i < childWeek.getSubItems().size(); i++) {

            if (childWeek.getSubItems().get(i) instanceof RegisterWeekElementItem) {
                RegisterWeekDayItem weekDayItem = (RegisterWeekDayItem) ((RegisterWeekElementItem) childWeek.getSubItems().get(i)).getSubItems().get(0);
                int sum = weekDayItem.calculateHoursSum();
                // A stored sumOfDay wins when it is not zero; otherwise the freshly calculated sum
                // is used. calculateHoursSum is called in both cases.
                if (weekDayItem.sumOfDay == 0) {
                    totalHours += sum;
                } else {
                    totalHours += weekDayItem.sumOfDay;
                }
                // The logged day is the list position plus one, which counts any non-day items
                // before it.
                LogApp.debug("RegTag", " sumOfDay " + sum + " day " + (i + 1));
            }

        }

        LogApp.debug("RegTag", "totalHours " + totalHours);

        // Total minutes become text, e.g. 555 gives "9h 15m".
        int hours = totalHours / 60;
        int minutes = totalHours % 60;
        LogApp.debug("RegTag", "calculateTotalHours " + hours + "h " + minutes + "m");

        return hours + "h " + minutes + "m";
    }

    /**
     * Monday's two sums in minutes, e.g. "08:15" and "01:00" give 495 + 60 = 555. These values
     * must be "HH:MM": a missing colon or text such as "7h" throws and is not caught. Null or
     * empty sums add 0; the same holds for getDay2 to getDay7.
     */
    private static int getDay1(WeekData.Children children) {
        int firstday = 0;
        if (children.monday.sum1 != null && !children.monday.sum1.isEmpty()) {
            firstday += (Integer.parseInt(children.monday.sum1.split(":")[0]) * 60);
            firstday += Integer.parseInt(children.monday.sum1.split(":")[1]);
        }
        if (children.monday.sum2 != null && !children.monday.sum2.isEmpty()) {
            firstday += Integer.parseInt(children.monday.sum2.split(":")[0]) * 60;
            firstday += Integer.parseInt(children.monday.sum2.split(":")[1]);
        }
        return firstday;
    }

    private static int getDay2(WeekData.Children children) {
        int day2 = 0;
        if (children.tuesday.sum1 != null && !children.tuesday.sum1.isEmpty()) {
            day2 += (Integer.parseInt(children.tuesday.sum1.split(":")[0]) * 60);
            day2 += Integer.parseInt(children.tuesday.sum1.split(":")[1]);
        }
        if (children.tuesday.sum2 != null && !children.tuesday.sum2.isEmpty()) {
            day2 += Integer.parseInt(children.tuesday.sum2.split(":")[0]) * 60;
            day2 += Integer.parseInt(children.tuesday.sum2.split(":")[1]);
        }
        return day2;
    }

    private static int getDay3(WeekData.Children children) {
        int day3 = 0;
        if (children.wednesday.sum1 != null && !children.wednesday.sum1.isEmpty()) {
            day3 += (Integer.parseInt(children.wednesday.sum1.split(":")[0]) * 60);
            day3 += Integer.parseInt(children.wednesday.sum1.split(":")[1]);
        }
        if (children.wednesday.sum2 != null && !children.wednesday.sum2.isEmpty()) {
            day3 += Integer.parseInt(children.wednesday.sum2.split(":")[0]) * 60;
            day3 += Integer.parseInt(children.wednesday.sum2.split(":")[1]);
        }
        return day3;
    }

    private static int getDay4(WeekData.Children children) {
        int day4 = 0;
        if (children.thursday.sum1 != null && !children.thursday.sum1.isEmpty()) {
            day4 += (Integer.parseInt(children.thursday.sum1.split(":")[0]) * 60);
            day4 += Integer.parseInt(children.thursday.sum1.split(":")[1]);
        }
        if (children.thursday.sum2 != null && !children.thursday.sum2.isEmpty()) {
            day4 += Integer.parseInt(children.thursday.sum2.split(":")[0]) * 60;
            day4 += Integer.parseInt(children.thursday.sum2.split(":")[1]);
        }
        return day4;
    }

    private static int getDay5(WeekData.Children children) {
        int day5 = 0;
        if (children.friday.sum1 != null && !children.friday.sum1.isEmpty()) {
            day5 += (Integer.parseInt(children.friday.sum1.split(":")[0]) * 60);
            day5 += Integer.parseInt(children.friday.sum1.split(":")[1]);
        }
        if (children.friday.sum2 != null && !children.friday.sum2.isEmpty()) {
            day5 += Integer.parseInt(children.friday.sum2.split(":")[0]) * 60;
            day5 += Integer.parseInt(children.friday.sum2.split(":")[1]);
        }
        return day5;
    }

    private static int getDay6(WeekData.Children children) {
        int day6 = 0;
        if (children.saturday.sum1 != null && !children.saturday.sum1.isEmpty()) {
            day6 += (Integer.parseInt(children.saturday.sum1.split(":")[0]) * 60);
            day6 += Integer.parseInt(children.saturday.sum1.split(":")[1]);
        }
        if (children.saturday.sum2 != null && !children.saturday.sum2.isEmpty()) {
            day6 += Integer.parseInt(children.saturday.sum2.split(":")[0]) * 60;
            day6 += Integer.parseInt(children.saturday.sum2.split(":")[1]);
        }
        return day6;
    }

    private static int getDay7(WeekData.Children children) {
        int day7 = 0;
        if (children.sunday.sum1 != null && !children.sunday.sum1.isEmpty()) {
            day7 += (Integer.parseInt(children.sunday.sum1.split(":")[0]) * 60);
            day7 += Integer.parseInt(children.sunday.sum1.split(":")[1]);
        }
        if (children.sunday.sum2 != null && !children.sunday.sum2.isEmpty()) {
            day7 += Integer.parseInt(children.sunday.sum2.split(":")[0]) * 60;
            day7 += Integer.parseInt(children.sunday.sum2.split(":")[1]);
        }
        return day7;
    }

    /**
     * Sum in minutes of all seven days, each read by its strict colon-format helper, so a
     * malformed sum on any day makes the whole call throw.
     */
    public static int getTotalSum(WeekData.Children children) {
        int sum = 0;
        int day1 = getDay1(children);
        int day2 = getDay2(children);
        int day3 = getDay3(children);
        int day4 = getDay4(children);
        int day5 = getDay5(children);
        int day6 = getDay6(children);
        int day7 = getDay7(children);

        sum += day1 + day2 + day3 + day4 + day5 + day6 + day7;
        return sum;
    }

    /**
     * Fills the status text with one of two formatted strings depending on whether the parent
     * accepted the week, each given the child's first and last name joined by a space.
     */
    public static void checkParentAccepted(Context context, WeekData.Children children, TextView parentStatusText) {
        LogApp.debug("RegisterCheck", RegisterUtils.class.getSimpleName() + " checkWeek: " + children.week);
        String name = children.getFirst_name() + " " + children.getLast_name();
        if (children.isParentAccepted()) {
            String txt = context.getString(R.string.thisWeek_edittext_parentsStatusAccept_android, name);
            parentStatusText.setText(txt);
            LogApp.debug("RegisterCheck", "YES ");
        } else {
            String txt = context.getString(R.string.thisWeek_edittext_parentsStatusNotAccept_android, name);
            parentStatusText.setText(txt);
            LogApp.debug("RegisterCheck", "NOT ");

        }

    }

    /**
     * Returns the day's minutes: from the stored sums when any of the four fields is missing,
     * otherwise from the times in the two rows' tags.
     */
    public static int showSumHours(WeekData.Children children, int day_week, EditText sumTV1, EditText edtNumFirst, EditText sumTV2, EditText edtNumSecond) {
        if (sumTV1 == null || edtNumFirst == null || sumTV2 == null || edtNumSecond == null) {
            return getSumByDay(children, day_week);
        } else {
            // Each row is worked out on its own, so an unfilled row adds 0 while the other row
            // still counts.
            int count1 = showSumRow(children, sumTV1, edtNumFirst, day_week, 1);
            int count2 = showSumRow(children, sumTV2, edtNumSecond, day_week, 2);
            return count1 + count2;
        }
    }

    /**
     * Maps 1 to 7 onto Monday to Sunday; any other number gives 0.
     */
    private static int getSumByDay(WeekData.Children children, int day_week) {
        switch (day_week) {
            case 1:
                return getDay1(children);
            case 2:
                return getDay2(children);
            case 3:
                return getDay3(children);
            case 4:
                return getDay4(children);
            case 5:
                return getDay5(children);
            case 6:
                return getDay6(children);
            case 7:
                return getDay7(children);
            default:
                return 0;
        }
    }

    /**
     * Minutes between the start time in txtTagSum's tag and the end time in txtTagEdit's tag, both
     * "HH:MM". It gives 0 unless both tags are non-null, non-empty and not "0"; equal times also
     * give 0.
     */
    private static int showSumRow(WeekData.Children childWeekItem, EditText txtTagSum, EditText txtTagEdit, int day, int group) {
        int count = 0;
        if (txtTagSum != null)
            if (txtTagEdit != null)
                if (txtTagEdit.getTag() != null)
                    if (txtTagSum.getTag() != null)
                        if (!txtTagEdit.getTag().toString().equals("") && !txtTagSum.getTag().toString().equals(""))
                            if (!txtTagEdit.getTag().toString().equals("0") && !txtTagSum.getTag().toString().equals("0")) {
                                int timeH_D = 0;
                                int timeM_D = 0;

                                int timeH_S = 0;
                                int timeM_S = 0;

                                // A tag without ":" leaves that side's hour and minute at 0.
                                if (!TextUtils.isEmpty(txtTagEdit.getTag().toString()) && txtTagEdit.getTag() != null && txtTagEdit.getTag().toString().contains(":"))
                                    timeH_D = Integer.parseInt(txtTagEdit.getTag().toString().substring(0, txtTagEdit.getTag().toString().indexOf(":")).trim().replace(":", ""));

                                if (!TextUtils.isEmpty(txtTagSum.getTag().toString()) && txtTagSum.getTag() != null && txtTagSum.getTag().toString().contains(":"))
                                    timeH_S = Integer.parseInt(txtTagSum.getTag().toString().substring(0, txtTagSum.getTag().toString().indexOf(":")).trim().replace(":", ""));

                                if (!TextUtils.isEmpty(txtTagEdit.getTag().toString()) && txtTagEdit.getTag() != null && txtTagEdit.getTag().toString().contains(":"))
                                    timeM_D = Integer.parseInt(txtTagEdit.getTag().toString().substring(txtTagEdit.getTag().toString().indexOf(":") + 1).trim().replace(":", ""));

                                if (!TextUtils.isEmpty(txtTagSum.getTag().toString()) && txtTagSum.getTag() != null && txtTagSum.getTag().toString().contains(":"))
                                    timeM_S = Integer.parseInt(txtTagSum.getTag().toString().substring(txtTagSum.getTag().toString().indexOf(":") + 1).trim().replace(":", ""));

                                // End earlier than start: the period goes past midnight
                                if (timeH_D < timeH_S || (timeH_D == timeH_S && timeM_D < timeM_S)) {
                                    // E.g. start 22:30 and end 01:15 make the end hour 25, which
                                    // the third branch below turns into 165 minutes.
                                    timeH_D += 24;
                                }

                                // E.g. 08:00 to 12:30 gives 60*4 + 30 = 270 minutes.
                                if (timeH_D > timeH_S && timeM_D >= timeM_S) {
                                    count += 60 * (timeH_D - timeH_S);
                                    timeM_D -= timeM_S;
                                    count += timeM_D;
                                } else if (timeH_D == timeH_S && timeM_D > timeM_S) {
                                    timeM_D -= timeM_S;
                                    count += timeM_D;
                                } else if (timeH_D > timeH_S && timeM_D < timeM_S) {
                                    count += 60 - timeM_S;
                                    timeH_S++;
                                    count += 60 * (timeH_D - timeH_S);
                                    count += timeM_D;
                                }
                            }
        return count;
    }

    /**
     * Keeps text and tag in step so the tag holds the same time string the user sees; null, "null"
     * and "" all clear both.
     */
    public static void setDataText(EditText textView, String s) {
        if (s != null && !s.equals("null") && !s.equals("")) {
            textView.setText(s);
            textView.setTag(s);
        } else {
            textView.setText("");
            // A null tag makes showSumRow count this row as 0.
            textView.setTag(null);
        }


    }

}
