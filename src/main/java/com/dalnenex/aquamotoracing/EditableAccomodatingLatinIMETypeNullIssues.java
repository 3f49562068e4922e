/*
 * A SpannableStringBuilder whose replace keeps only the most recent inserted text, or the single
 * placeholder after a deletion. Because of this the buffer is never left empty by an edit.
 */
package com.dalnenex.aquamotoracing;

import android.text.SpannableStringBuilder;

// Editable that keeps a placeholder character when its content is deleted.
public class EditableAccomodatingLatinIMETypeNullIssues extends SpannableStringBuilder {
	
	
	public static CharSequence ONE_UNPROCESSED_CHARACTER = "/";
	
	EditableAccomodatingLatinIMETypeNullIssues(CharSequence source) {
		
		super(source);
		
	}
	
	@Override
	public SpannableStringBuilder replace(int spannableStringStart, int spannableStringEnd, 
			CharSequence replacementSequence, int replacementStart, int replacementEnd) {
		
		// When text is inserted, everything already in the buffer is dropped first. For example,
		// the content "/" with "a" inserted after it becomes "a", not "/a".
		if (replacementEnd > replacementStart) {
			super.replace(0, length(), "", 0, 0); // remove all 
			return super.replace(0, 0, replacementSequence, replacementStart, replacementEnd);
		} else if (spannableStringEnd > spannableStringStart) {
			super.replace(0, length(), "", 0, 0); // remove all
			return super.replace(0, 0, ONE_UNPROCESSED_CHARACTER, 0, 1);
		} else {
			// An empty range with empty replacement text changes nothing, so it goes straight to
			// the normal replace.
			return super.replace(spannableStringStart, spannableStringEnd, replacementSequence, replacementStart, replacementEnd);
		}
		
	}
	
}
