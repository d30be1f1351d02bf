package core.module.app.business.cache;

import android.content.Context;

import com.google.gson.Gson;
import com.xiao.peiyou.domain.timu.template.QuestionTemplate;

/**
 * Caches the question template the question pages are built from.
 */
public class UserSession {
    private static final String PREFS = "user_session";
    private static final String KEY_TEMPLATE = "question_template";

    /**
     * The cached template, or null when none was saved.
     */
    public static QuestionTemplate getQuestionTemplate(Context context) {
        String json = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TEMPLATE, null);
        // Stored JSON outlives app updates, so a renamed QuestionTemplate field reads back as its
        // default.
        return json == null ? null : new Gson().fromJson(json, QuestionTemplate.class);
    }

    public static void saveQuestionTemplate(Context context, QuestionTemplate template) {
        // apply saves to disk in the background; the next read already sees the value.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(KEY_TEMPLATE, new Gson().toJson(template)).apply();
    }
}
