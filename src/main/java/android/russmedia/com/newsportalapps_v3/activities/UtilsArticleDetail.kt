package android.russmedia.com.newsportalapps_v3.activities

import android.content.Context
import android.russmedia.com.newsportalapps_v3.R
import android.russmedia.com.newsportalapps_v3.dataobjects.SharedPreferencesCache
import android.russmedia.com.newsportalapps_v3.helper.JsonParser
import android.russmedia.com.newsportalapps_v3.helper.Utils
import android.russmedia.com.newsportalapps_v3.listeners.TagClickOpenCategory
import android.view.ViewGroup
import android.widget.TextView

import java.util.regex.Matcher
import java.util.regex.Pattern

import org.json.JSONArray
import org.json.JSONObject

/**
 * Insert article tag in given Tag-layout
 * @param activity needed for get Layout-Inflter
 * @param wrapper Wrapper for tag
 * @param articleTags Tags of current Article
 * */
fun insertArticleTags(activity: RMActivity, wrapper: ViewGroup, articleTags: JSONArray) {
    // add tag description before
    with(TextView(activity)) {
        setText(R.string.article_tag_description)
        wrapper.addView(this)
    }
    val countArticleTags = articleTags.length()
    for (i in 0 until countArticleTags) {
        val content = JsonParser.getJSONObject(articleTags, i);
        val articleTag = JsonParser.getJSONObject(content, "link")
        // insert tag whit checkIfIsLast... for getting suffix
        insertArticleTag(activity, wrapper, articleTag, checkIfIsLastElementAndReturnSuffix(countArticleTags, i, ", "));
    }
}

/**
 * Inserts a single art  icle tag to given tag-wrapper
 * @param activity needed for get Layout-Inflter
 * @param wrapper Wrapper for tag
 * @param articleTag Object of single article tag
 * @param suffix Suffix for tag the wrapper
 * */
fun insertArticleTag(
    activity: RMActivity,
    wrapper: ViewGroup,
    articleTag: JSONObject?,
    suffix: String
) {
    val title = JsonParser.getString(articleTag, "title")
    val href = JsonParser.getString(articleTag, "href")
    // A tag with no title or no href is skipped without adding a view.
    if (title != null && href != null) {
        with(activity.layoutInflater.inflate(R.layout.pl_article_tag_textview, null) as TextView) {
            setText(title + suffix)
            setOnClickListener(TagClickOpenCategory(activity, href))
            wrapper.addView(this)
        }
    }
}

/**
 * Check if last element in list and return giver suffix to void crap
 * @param countElements Count elements in list
 * @param current Current position in list
 * @param suffix Given suffix for tag
 * */
fun checkIfIsLastElementAndReturnSuffix(
    countElements: Int,
    current: Int,
    suffix: String
): String {
    // The last tag gets no separator. With 3 tags the texts are "a, ", "b, " and "c".
    if (current == countElements - 1) return "";
    return suffix;
}

/**
 * Extract article id from the last path segment of the url
 * @param ArticleUrl Link of given article
 * */
fun ExtractArticleId(ArticleUrl: String): Int {
    // The result is 0 for a non-http URL or a last segment that is not numeric. For example,
    // ".../news/12345" gives 12345, but a trailing slash leaves an empty last segment and gives 0.
    var article_id = 0
    if (ArticleUrl.startsWith("http")) {
        try {
            article_id = Integer.parseInt(ArticleUrl.split("/").toTypedArray()[ArticleUrl.split(
                "/"
            ).toTypedArray().size - 1])
        } catch (ignored: Exception) {}
    }
    return article_id
}

fun GetArticleIDFromRegexMapping(articleUrl: String, ctx: Context): String? {
    val article_mapping: HashMap<String, String> =
        parseStringArray(R.array.article_mappings, ctx)
    return parseRegEx(articleUrl, article_mapping)
}

fun GetCategoryUrlFromRegexMapping(articleUrl: String, ctx: Context): String? {
    val category_mapping: HashMap<String, String> =
        parseStringArray(R.array.category_mappings, ctx)
    // The mapped relative path, or null if no pattern matched, is resolved against the dev or live
    // API depending on the "devApiActive" flag.
    return Utils.get_versioned_api_url_from_relative_path(ctx, parseRegEx(articleUrl, category_mapping), SharedPreferencesCache.getBoolean(ctx, "devApiActive", false))

}

fun parseRegEx(articleUrl: String, mappings: HashMap<String, String>): String? {
    // HashMap iteration order is unspecified, so when several patterns match, which mapping wins
    // is not fixed.
    for ((ex, mappedResult) in mappings) {
        var result = mappedResult
        val pattern: Pattern = Pattern.compile(ex)
        val matcher: Matcher = pattern.matcher(articleUrl)
        if (matcher.find()) {
            println(matcher.group())
        } else {
            continue
        }
        // A pattern that matches but has no capture groups is ignored, and the next mapping is
        // tried.
        if (matcher.groupCount() > 0) {
            // replace the placeholders $0..$n with the matched groups
            for (i in 0..matcher.groupCount()) {
                val group = matcher.group(i)
                // Groups that took no part in the match are null, and their placeholder is left as
                // it is.
                if (group != null) {
                    result = result.replace("$" + i, group)
                }
            }
            return result
        }
    }
    return null
}

fun parseStringArray(stringArrayResourceId: Int, ctx: Context): HashMap<String, String> {
    val map: HashMap<String, String> = HashMap<String, String>()
    val mapping: Array<String> = ctx.getResources().getStringArray(stringArrayResourceId)
    for (s in mapping) {
        // With limit 2, only the first '|' splits the entry, so the value may itself contain '|'.
        // An entry with no '|' has no second part and throws.
        val map_e: List<String> = s.split("\\|".toRegex(), limit = 2)
        // With duplicate patterns, the later entry in the array replaces the earlier one.
        map[map_e[0]] = map_e[1]
    }
    return map
}
