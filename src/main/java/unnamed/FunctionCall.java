/*
 * Turns a JSON object's "name" field into a list of calls. The field is split on semicolons, each
 * entry is classified by CallKind.fromName, entries of kind None are dropped, and the arguments
 * are taken from the entry's parentheses. applyTidCall then acts on one parsed call whose three
 * arguments start with "tid" by storing the other two as a key and value.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FunctionCall {

    public CallKind type;
    public String name;
    public String[] args;

    public FunctionCall(String name, CallKind type) {
        this.name = name;
        this.type = type;
    }


    public static List<FunctionCall> parseCalls(JSONObject object) {
        List<FunctionCall> result = new ArrayList<FunctionCall>();
        if (object == null)
            return result;

        // A missing name becomes "", for which splitNames returns null, so the result is an empty
        // list.
        String name = object.optString("name", "");
        String[] calls = splitNames(name);
        if (calls == null)
            return result;

        int index = 0;
        int length = calls.length;

        while (index < length) {
            String each = calls[index];

            CallKind type = CallKind.fromName(each);
            if (type != CallKind.None) {
                FunctionCall call = new FunctionCall(each, type);
                // args stays null when the entry has no well-formed parentheses.
                call.args = parseArgs(each);
                result.add(call);
            }
            ++index;
        }

        return result;
    }

    public static void applyTidCall(FunctionCall call) {
        String[] args = call.getArgs();
        // Only calls with exactly three arguments are handled; anything else is ignored.
        if (args == null || args.length != 3)
            return;

        if (TextUtils.equals("tid", args[0])) {
            TidCallHandler handler = TidCallHandler.getInstance(AppHolder.getInstance().getContext());
            if(!TextUtils.isEmpty(args[1]) && !TextUtils.isEmpty(args[2]))
                handler.put(args[1], args[2]);
        }
    }

    public static String[] splitNames(String name) {
        if (!TextUtils.isEmpty(name))
            return name.split(";");
        else
            return null;
    }

    // Extracts the quoted, comma-separated arguments between the outer parentheses.
    public static String[] parseArgs(String name) {
        List<String> result = new ArrayList<String>();
        int begin = name.indexOf('(');
        int end = name.lastIndexOf(')');

        // An empty pair "()" passes this check and yields one empty argument.
        if (begin == -1 || end == -1 || end <= begin)
            return null;

        String extracted = name.substring(begin + 1, end);
        // Example: "f('tid', 'k', 'v')" gives "'tid', 'k', 'v'", which splits into "'tid", "k",
        // "v'"; the limit of -1 keeps trailing empty pieces.
        String[] split = extracted.split("' *, *'", -1);

        int index = 0;
        int length = split.length;

        while(index < length) {
            String it = split[index];
            // Removes every single and double quote, including any inside an argument.
            String arg = it.trim().replaceAll("'", "").replaceAll("\"", "");
            result.add(arg);
            ++index;
        }
        return result.toArray(new String[0]);
    }

    public CallKind getType() {
        return type;
    }

    public String[] getArgs() {
        return args;
    }
}
