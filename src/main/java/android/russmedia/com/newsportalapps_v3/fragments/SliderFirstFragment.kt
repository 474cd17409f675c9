package android.russmedia.com.newsportalapps_v3.fragments

/**
 * These keys are file-private, so each fragment file declares its own copies.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
