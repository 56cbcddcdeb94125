/*
 * Validates input with regular expressions and checks bank card numbers with a Luhn checksum. The
 * "has" checks use find, so a match anywhere in the string counts. The "is" checks use matches,
 * which must cover the whole string, and they return false for null.
 */
package net.dortelio.colorgril.utils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class RegexUtil {

    /**
     * 含有数字
     */
    public static boolean checkHasNum(String str) {
        return Pattern.compile("[0-9]").matcher(str).find();
    }

    /**
     * 含有特殊符号（汉字、字母、数字、空格以外的字符）
     */
    public static boolean checkHasSpecial(String str) {
        // The allowed characters are CJK ideographs U+4E00 to U+9FA5, ASCII letters, digits, the
        // space and the middle dot "·". Anything else, such as "!" or a tab, counts as special.
        return Pattern.compile("[^\\u4e00-\\u9fa5a-zA-Z0-9 ·]").matcher(str).find();
    }

    /**
     * 登录密码：6-16位，同时含有字母和数字
     */
    public static boolean isPsw(String str) {
        // The two lookaheads require at least one digit and one letter, and the character class
        // then allows only letters and digits. So "abc123" passes, while "abcdef" and "abc_123"
        // fail.
        return str != null && str.matches("^(?=.*[0-9])(?=.*[a-zA-Z])[0-9a-zA-Z]{6,16}$");
    }

    /**
     * 全是数字
     */
    public static boolean isNumber(String str) {
        return str != null && str.matches("^[0-9]+$");
    }

    /**
     * 手机号
     */
    public static boolean isMobile(String str) {
        // A mobile number is 11 digits: a 1, then 3 to 9, then nine more digits. "13912345678"
        // passes and "12912345678" fails.
        return str != null && str.matches("^1[3-9][0-9]{9}$");
    }

    /**
     * 固定电话，如 010-12345678、0571-1234567
     */
    public static boolean isGuHua(String str) {
        // The dash is optional, so "01012345678" also passes.
        return str != null && str.matches("^0[0-9]{2,3}-?[0-9]{7,8}$");
    }

    /**
     * 400、800电话，如 400-123-4567
     */
    public static boolean isGUHUA400_800(String str) {
        return str != null && str.matches("^[48]00-?[0-9]{3}-?[0-9]{4}$");
    }

    /**
     * 银行卡号的校验位（Luhn算法）
     */
    public static boolean getBankCardCheckCode(String cardNo) {
        // Only 12 to 19 digits reach the checksum; anything else returns false.
        if (cardNo == null || !cardNo.matches("^[0-9]{12,19}$")) {
            return false;
        }
        int sum = 0;
        boolean doubled = false;
        // The loop walks from the rightmost digit and doubles every second one, subtracting 9 from
        // two-digit results (16 becomes 7). For "4111111111111111" the sum is 30, a multiple of
        // 10, so the number is valid.
        for (int i = cardNo.length() - 1; i >= 0; i--) {
            int n = cardNo.charAt(i) - '0';
            if (doubled) {
                n *= 2;
                if (n > 9) n -= 9;
            }
            sum += n;
            doubled = !doubled;
        }
        return sum % 10 == 0;
    }
}
