package android.russmedia.com.newsportalapps_v3.dataobjects;

/**
 * Extra data of live and sponsored lead articles (ListNews.set_extensions).
 */
public class AufmacherExtensions {
}
