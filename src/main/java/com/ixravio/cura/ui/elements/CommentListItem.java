package com.ixravio.cura.ui.elements;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixravio.cura.utils.AppUtils;
import com.ixravio.cura.utils.TimeCalculator;

import org.joda.time.DateTime;

/**
 * A list item showing a comment with its author and date
 */
public class CommentListItem extends BaseListItem<CommentListItem.Comment> {
	public CommentListItem(String text, String owner, DateTime time) {
		// The title is null. Text, author and time live in the Comment data.
		super(null, new Comment(text, owner, time));
	}

	@Override
	public void bindViewHolder(IItem.ViewHolder viewHolder) {
		// With no resources, context or data, nothing is bound. The base background and listener
		// are left untouched as well.
		if (viewHolder.itemView.getResources() == null
			    || viewHolder.itemView.getContext() == null
			    || getData() == null)
			return;
		Comment data = getData();
		ViewHolder innerViewHolder = (ViewHolder)viewHolder;
		Context context = viewHolder.itemView.getContext();
		// A blank author hides the whole line, date included, since the date is shown only with
		// the author.
		if (data.mCommentAuthor == null || data.mCommentAuthor.trim().isEmpty())
			innerViewHolder.mCommentAuthor.setVisibility(View.GONE);
		else {
			innerViewHolder.mCommentAuthor.setVisibility(View.VISIBLE);
			String todayYesterdayDate = TimeCalculator.getTodayYesterdayDateTimeString(context, data.mCommentDateTime);
			// Trimmed so spaces from the format string do not show at either end.
			innerViewHolder.mCommentAuthor.setText(context.getString(R.string.comment_author_date_format, data
					.mCommentAuthor, todayYesterdayDate).trim());
		}
		innerViewHolder.mCommentText.setText(AppUtils.formatTextFromHTML(data.mCommentText));
		super.bindViewHolder(viewHolder);
	}

	@Override
	public IItem.ViewHolder createViewHolder(LayoutInflater layoutInflater, ViewGroup parent)
			throws IllegalArgumentException, NullPointerException {
		// Not attached, because the RecyclerView adds the row itself.
		return new ViewHolder(layoutInflater.inflate(R.layout.comment_list_item, parent, false));
	}

	/**
	 * Represents an item's comment and related data
	 */
	public static class Comment {
		/**
		 * The comment text
		 */
		public String mCommentText;
		/**
		 * The owner of the comment
		 */
		public String mCommentAuthor;
		/**
		 * The date/time the comment was taken at
		 */
		public DateTime mCommentDateTime;

		/**
		 * @param text the comment text
		 * @param owner the author of the given text
		 * @param dateTime the date/time the given text was taken
		 */
		public Comment(String text, String owner, DateTime dateTime) {
			mCommentText = text;
			mCommentAuthor = owner;
			mCommentDateTime = dateTime;
		}
	}

	/**
	 * The view holder for this item, holding:
	 * <ul> <li> {@link ViewHolder#mCommentText} </li> <li> {@link ViewHolder#mCommentAuthor} </li> </ul>
	 */
	public static class ViewHolder extends IItem.ViewHolder {
		/**
		 * The {@link TextView} to display the owner and date of this comment
		 */
		public final TextView mCommentAuthor;

		/**
		 * The {@link TextView} to display the text of this comment
		 */
		public final TextView mCommentText;

		/**
		 * @param rootView the top level view for this ViewHolder
		 * @throws IllegalArgumentException if rootView is null
		 * @throws NullPointerException     if any of the views that this view holder needs are not found
		 */
		public ViewHolder(View rootView) throws IllegalArgumentException, NullPointerException {
			super(rootView);
			// Initialize views
			mCommentAuthor = (TextView)rootView.findViewById(R.id.comment_owner);
			mCommentText = (TextView)rootView.findViewById(R.id.comment_text);

			// Verify views
			if (mCommentAuthor == null || mCommentText == null)
				throw new NullPointerException("ViewHolder failed to find all views");
		}
	}
}
