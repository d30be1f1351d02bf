/*
 * Keeps a student's unsubmitted answers in a private SharedPreferences file as JSON string arrays,
 * one entry per page type, assignment, part, question and sub-question, plus one flag for the
 * question guide. save and load both build their key with key(), so the five parts must match
 * exactly for load to find what save wrote. Writes go through apply, which updates the in-memory
 * values at once and writes to disk in the background.
 */
package base.app.main.module.timu;

import android.content.Context;
import android.content.SharedPreferences;

import app.storage.ScopedKeys;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The answers a student has given but not yet submitted, per page type, assignment, part,
 * question and sub-question, and whether the question guide was shown.
 */
public class AnswerPreferences {
    private static final String PREFS = "timu_answers";

    public static void save(Context context, int pageType, String assignmentId, String partId, String questionId, String subQuestionId, List<String> answers) {
        // A null list is stored as an empty JSON array, so load returns an empty list for it just
        // as for a key that was never saved.
        prefs(context).edit().putString(key(pageType, assignmentId, partId, questionId, subQuestionId),
                new Gson().toJson(answers == null ? new ArrayList<String>() : answers)).apply();
    }

    public static ArrayList<String> load(Context context, int pageType, String assignmentId, String partId, String questionId, String subQuestionId) {
        String json = prefs(context).getString(key(pageType, assignmentId, partId, questionId, subQuestionId), null);
        // Returns a new, modifiable list on every call; a missing key gives an empty list rather
        // than null.
        return json == null ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(new Gson().fromJson(json, String[].class)));
    }

    public static boolean isGuideShown(Context context) {
        // The guide flag uses a fixed key that does not go through ScopedKeys, unlike the answer
        // keys.
        return prefs(context).getBoolean("guide_shown", false);
    }

    public static void markGuideShown(Context context) {
        prefs(context).edit().putBoolean("guide_shown", true).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key(int pageType, String assignmentId, String partId, String questionId, String subQuestionId) {
        // Null ids appear as the text "null": page type 2 with ids a, b, c and a null sub-question
        // gives "2_a_b_c_null" before scoping.
        return ScopedKeys.scopeKey(pageType + "_" + assignmentId + "_" + partId + "_" + questionId + "_" + subQuestionId);
    }
}
