/*
 * Turns the semicolon-separated "name" of a JSON action into typed call specs, with arguments
 * parsed from the brackets of each piece; applyTid stores the key/value pair of a "tid" call in
 * the Tracker.
 */
package actions;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import c2.AppHolder;
import e2.Tracker;

public class CallSpec {
    /**
     * Pieces whose type is None are dropped, and a null action or an empty name yields an empty
     * list, never null.
     */
    public static List<CallSpec> parse(JSONObject action){
        final List<CallSpec> result = new ArrayList<>();
        if(action == null) return result;

        String[] splitNames = splitNames(action.optString("name", ""));
        if(splitNames != null){
            for (int i = 0; i < splitNames.length; i++) {
                ActionType type = ActionType.fromName(splitNames[i]);
                if(type != ActionType.None){
                    CallSpec spec = new CallSpec(splitNames[i], type);
                    spec.args = extractArgs(splitNames[i]);
                    result.add(spec);
                }
            }
        }

        return result;
    }

    public static void applyTid(CallSpec spec){
        final String[] args = spec.getArgs();
        // Acts only on exactly three arguments such as ('tid','k','v'), which stores k -> v; a
        // spec without brackets has null args and is ignored.
        if(args == null || args.length != 3) return;
        if(TextUtils.equals("tid", args[0])){
            Tracker tracker = Tracker.get(AppHolder.instance().getContext());
            if(!TextUtils.isEmpty(args[1]) && !TextUtils.isEmpty(args[2]))
                tracker.put(args[1], args[2]);
        }
    }

    public static String[] splitNames(String names){
        if(!TextUtils.isEmpty(names)){
            return names.split(";");
        }
        return null;
    }

    public static String[] extractArgs(String name){
        List<String> args = new ArrayList<String>();
        int openBracket  = name.indexOf('(');
        int closeBracket = name.lastIndexOf(')');
        // Uses the first '(' and the last ')', so nested brackets stay inside the argument text;
        // missing or reversed brackets give null.
        if (openBracket == -1 || closeBracket == -1) return null;
        if (closeBracket <= openBracket) return null;

        String argsPart = name.substring(openBracket + 1, closeBracket);
        // Separators are quote-comma-quote, so "f('a', 'b')" splits into "'a" and "b'", and the
        // quote stripping below leaves a and b; "f()" gives one empty argument.
        String[] split = argsPart.split("' *, *'", -1);
        for (String arg : split) {
            args.add(arg.trim().replaceAll("'", "").replaceAll("\"", ""));
        }

        String[] strings = args.toArray(new String[0]);
        return strings;
    }

    public String name;
    public ActionType type;
    /**
     * Null until parse fills it.
     */
    public String[] args;

    public CallSpec(String name, ActionType type){
        this.name = name;
        this.type = type;
    }

    public ActionType getType() {
        return type;
    }

    public String[] getArgs() {
        return args;
    }
}
