/*
 * Holds the content and "more" text views for one teacher reply row.
 */
package com.elvimex.adapter;

import android.widget.TextView;

class TeacherViewHolder {
	TextView mTextView;
	TextView more;
}
