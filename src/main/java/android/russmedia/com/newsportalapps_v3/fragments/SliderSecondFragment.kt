/*
 * Holds only two file-private argument keys, which nothing here reads.
 */
package android.russmedia.com.newsportalapps_v3.fragments

private val ARG_PARAM1 = "param1"
private val ARG_PARAM2 = "param2"
