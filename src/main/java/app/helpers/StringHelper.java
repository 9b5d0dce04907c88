/*
 * Static helpers that build strings with StringBuilder or concatenation, plus small wrappers that
 * read a binder from a Parcel, log an exception and return a fresh RemoteException, and put into a
 * map after two checks. The methods share no state and can be called in any order. Those that take
 * a StringBuilder append to the caller's builder and leave it modified.
 */
package app.helpers;

import android.os.Parcel;
import android.os.RemoteException;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;

import c.d.b.a.e.a.o42;

import app.file.FileUtils;

import java.util.LinkedHashMap;

public class StringHelper {

    /**
     * String.valueOf turns null into "null", so lengthOffset(null, 2) returns 6 and
     * lengthOffset("abc", 2) returns 5.
     */
    public static int lengthOffset(String input, int offset) {
        return String.valueOf(input).length() + offset;
    }

    public static c.d.b.a.c.a_2 readBinder(Parcel source) {
        c.d.b.a.c.a_2 wrapper = c.d.b.a.c.a_2.a_3.a(source.readStrongBinder());
        // The parcel is recycled here, so the caller must not read from it or recycle it again
        // after this call.
        source.recycle();
        return wrapper;
    }

    /**
     * The exception is logged and a new RemoteException with no message is returned, not thrown;
     * the caller decides whether to throw it.
     */
    public static RemoteException logRemoteException(String tag, Throwable exception) {
        FileUtils.logError(tag, exception);
        return new RemoteException();
    }

    public static String joinMixed(int capacity, String prefix, int middle) {
        // Capacity only sizes the initial buffer and never changes the result, so joinMixed(4,
        // "id", 7) still yields "id7".
        return new StringBuilder(capacity).append(prefix).append(middle).toString();
    }

    public static String joinMixedWide(int capacity, String prefix, int middle, String suffix, int rest) {
        return new StringBuilder(capacity).append(prefix).append(middle).append(suffix).append(rest).toString();
    }

    public static String joinTwo(int capacity, String first, String second) {
        return new StringBuilder(capacity).append(first).append(second).toString();
    }

    public static String joinThree(int capacity, String first, String second, String third) {
        return new StringBuilder(capacity).append(first).append(second).append(third).toString();
    }

    /**
     * Returns the builder rather than a string so the caller can append more before calling
     * toString.
     */
    public static StringBuilder buildFourStrings(int capacity, String first, String second, String third, String fourth) {
        return new StringBuilder(capacity)
                .append(first)
                .append(second)
                .append(third)
                .append(fourth);
    }

    public static String appendViewValue(RecyclerView view, StringBuilder builder) {
        builder.append(view);
        return builder.toString();
    }

    public static String concatWithObject(String prefix, Fragment value, String suffix) {
        return prefix + value + suffix;
    }

    public static String concat(String prefix, String suffix) {
        return prefix + suffix;
    }

    public static String appendIntAndString(StringBuilder builder, int value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    public static String appendTwoStrings(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static StringBuilder newBuilderFrom(String value) {
        return new StringBuilder().append(value);
    }

    public static void logAndPut(String tag, String firstMessage, o42 firstError, String secondMessage, LinkedHashMap values, String key, o42 value) {
        FileUtils.checkNotNull(tag, firstMessage);
        FileUtils.checkNotNull(firstError, secondMessage);
        values.put(key, value);
    }

}
