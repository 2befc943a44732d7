/*
 * Checks an 11-digit number, with non-digits stripped first, by rules on how digits repeat in the
 * first ten and by a check digit in the eleventh; it also gives the current time shifted by the
 * default time zone's offsets.
 */
package unnamed;

import android.text.TextUtils;
import android.util.SparseIntArray;

import java.util.Calendar;

public class CardNumberValidator {
    public static boolean isValidNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        String digits = number.replaceAll("[^0-9]", "");
        if (digits.length() != 11) {
            return false;
        }
        SparseIntArray sparseIntArray = new SparseIntArray();
        char[] charArray = digits.substring(0, 10).toCharArray();
        int length = charArray.length;

        // 前十位中只允许一个数字重复出现
        int repeatedDigit = -1;
        int i2 = 0;
        int i3 = 0;
        while (i2 < length) {
            int digit = charArray[i2] - '0';
            int count = sparseIntArray.get(digit) + 1;
            sparseIntArray.put(digit, count);
            if (count > 1) {
                if (repeatedDigit != -1 && digit != repeatedDigit) {
                    return false;
                }
                repeatedDigit = digit;
            }
            i2++;
        }
        // Only one digit may repeat, so 9 distinct digits means it appears twice and 8 means three
        // times; four or more occurrences leave 7 or fewer distinct digits and are rejected.
        if (sparseIntArray.size() != 8 && sparseIntArray.size() != 9) {
            return false;
        }
        if (digits.charAt(0) == '0') {
            return false;
        }
        // 校验位计算
        int i5 = 10;
        while (i3 < 10) {
            // Each step adds the digit to the carried value mod 10 (a result of 0 counts as 10),
            // then doubles mod 11; e.g. a first digit 1 gives (1+10)%10=1, then a carry of 2.
            int charAt = ((digits.charAt(i3) - '0') + i5) % 10;
            if (charAt == 0) {
                charAt = 10;
            }
            i5 = (charAt * 2) % 11;
            i3++;
        }
        int checkDigit = 11 - i5;
        if (checkDigit == 10) {
            checkDigit = 0;
        }
        return checkDigit == digits.charAt(10) - '0';
    }

    public static Long currentTimeOffsetMillis() {
        Calendar calendar = Calendar.getInstance();
        // 15 and 16 are Calendar.ZONE_OFFSET and Calendar.DST_OFFSET, so at UTC+8 without daylight
        // saving the result is 28,800,000 ms before now.
        long offset = 0 - (((long) calendar.get(15)) + ((long) calendar.get(16)));
        return System.currentTimeMillis() + offset;
    }
}
