package com.fentefen.catheworkouts.utilsCathe.horizontallistviewutils;

import android.text.TextUtils;

/**
 * Util class to check strings
 * and format values
 */
public class CatheUtils {

    /**
     * Check whether the input string inputString is null or empty
     *
     * @param inputString Input string
     * @return true if null or empty else false
     */
    public static boolean checkEmptyString(String inputString)
    {
        // Returns true for both null and "", so callers need no separate null check.
        return TextUtils.isEmpty(inputString);
    }

    /**
     * Check whether the string input1 is equal to string input2
     *
     * @param input1 input String 1
     * @param input2 input String 2
     * @return true if equal else false
     */
    public static boolean checkMatchString(String input1,String input2)
    {
        // Null-tolerant equality: two nulls count as equal, and one null against a non-null is
        // false.
        return TextUtils.equals(input1,input2);
    }

    /**
     * Check whether the string inputString is digit
     * @param inputString Input string to be checked
     * @return true if digit else false
     */
    public static boolean isDigitString(String inputString)
    {
        // An empty string counts as all digits and returns true, so check for emptiness first if
        // "" must be rejected.
        return TextUtils.isDigitsOnly(inputString);
    }

    /**
     * Convert time in seconds to time in minute
     * @param second time in seconds
     * @return whole minutes
     */
    public static int convertToMinute(int second)
    {
        // Integer division truncates toward zero, for example 125 gives 2 and -125 gives -2.
        return second/60;
    }
}
