/*
 * Displays one insuree's round avatar inside a LinearLayout, showing either a stored profile photo
 * or up to two initials, with a count bubble, a badge and a progress spinner. The constructor
 * inflates the layout, sizes the view and picks photo or initials once, so an existing instance
 * does not pick up later photo changes. Selection is shared through the parentLayout passed in: a
 * click clears the selected state of every sibling, marks this frame and stores this subject id in
 * InsureeManager.
 */
package com.selnovo.dovera.mp.core.system;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selnovo.dovera.mp.core.domain.InsureeManager;
import com.selnovo.dovera.mp.core.model.Insuree;
import com.selnovo.dovera.mp.storage.domain.PhotoStorage;

import java.util.Locale;

import com.selnovo.dovera.mp.R;

import roboguice.RoboGuice;

import di.ServiceLocator;

public class AvatarImageView extends FrameLayout {
	private String subjectId;

	private RelativeLayout selectionFrame;
	private ImageView photoView;
	private TextView nameView;
	private TextView countView;
	private LinearLayout healthCareContainer;
	private View badgeView;
	private ProgressBar progressBar;

	private InsureeManager insureeManager = ServiceLocator.get(InsureeManager.class);
	private PhotoStorage photoStorage = ServiceLocator.get(PhotoStorage.class);
	private LinearLayout parentLayout;

	public AvatarImageView(Context context, String subjectId, int size, int margin, LinearLayout parentLayout) {
		this(context, subjectId, size, margin, parentLayout, false);
	}

	public AvatarImageView(Context context, String subjectId, int size, int margin, LinearLayout parentLayout, boolean isHorizontal) {
		super(context);
		RoboGuice.getInjector(context).injectMembersWithoutViews(this);

		View view;

		view = LayoutInflater.from(context).inflate(R.layout.view_avatar_image,
				this, true);

		this.subjectId = subjectId;
		photoView = (ImageView) view.findViewById(R.id.avatarPhoto);
		nameView = (TextView) view.findViewById(R.id.avatarName);
		countView = (TextView) view.findViewById(R.id.healthCareCount);
		selectionFrame = (RelativeLayout) view.findViewById(R.id.avatarSelection);
		progressBar = (ProgressBar) view.findViewById(R.id.avatarProgress);
		healthCareContainer = (LinearLayout) view.findViewById(R.id.healthCareContainer);
		badgeView = view.findViewById(R.id.avatarBadge);
		this.parentLayout = parentLayout;

		// Size and margin are in pixels. The LinearLayout params require a LinearLayout parent,
		// and each avatar takes up its size plus twice the margin in each direction.
		int imageSize = size;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(imageSize, imageSize);
		params.setMargins(margin, margin, margin, margin);
		this.setLayoutParams(params);

		// The subject id "-100" gives an avatar with its selection frame hidden and no photo,
		// initials or click handling.
		if (this.subjectId.equals("-100")) {
			selectionFrame.setVisibility(INVISIBLE);
		} else {
			if (photoStorage.profilePhotoExists(subjectId)) {
				photoView.setImageBitmap(photoStorage.loadCircleProfilePhoto(subjectId));
			} else {
				updateName();
			}

			// Without a parentLayout the avatar is display-only: it is never marked selected and
			// ignores clicks.
			if (this.parentLayout != null && insureeManager.getSelectedId() != null && insureeManager.getSelectedId().equals(this.subjectId)) {
				updateSelection();
			}
			if (this.parentLayout != null) {
				selectionFrame.setOnClickListener(this::onAvatarClicked);
			}
		}
	}

	private void onSubjectSelected() {
		updateSelection();
		insureeManager.setSelectedId(subjectId);
	}

	/**
	 * Keeps at most the first two characters, lowercases them with Locale.US, then uppercases the
	 * first. "ANNA" becomes "An" and "j" becomes "J". Empty or null input comes back unchanged.
	 */
	private String formatInitials(String initials) {
		if (!TextUtils.isEmpty(initials)) {
			StringBuilder sb = new StringBuilder(initials.substring(0, Math.min(2, initials.length())).toLowerCase(Locale.US));
			sb.setCharAt(0, Character.toUpperCase(sb.charAt(0)));
			return sb.toString();
		}
		return initials;
	}

	private void onAvatarClicked(View view) {
		onSubjectSelected();
	}

	private void updateName() {
		Insuree insuree = insureeManager.getInsuree(subjectId);
		// A missing insuree or first name gives an empty string, leaving the name view blank.
		String name = insuree == null || insuree.getFirstName() == null ? "" : insuree.getFirstName();
		nameView.setText(formatInitials(name));
	}

	/**
	 * Casts every child of parentLayout to AvatarImageView, so that layout must hold only avatars.
	 * Clearing all frames first, itself included, leaves only this one selected.
	 */
	public void updateSelection() {
		for (int i = 0, ei = parentLayout.getChildCount(); i < ei; i++) {
			AvatarImageView avatarImageView = (AvatarImageView) parentLayout.getChildAt(i);
			if (avatarImageView != null) {
				RelativeLayout otherSelection = avatarImageView.selectionFrame;
				if (otherSelection != null) {
					otherSelection.setSelected(false);
				}
			}
		}
		if (selectionFrame != null) {
			selectionFrame.setSelected(true);
		}
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setBadgeVisible(boolean visible) {
		badgeView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Counts above 99 show the text "99+", and zero or negative counts hide the container. For
	 * example, 150 shows "99+" and 0 shows nothing.
	 */
	public void setHealthCareCount(int count) {
		if (count > 0) {
			healthCareContainer.setVisibility(View.VISIBLE);
			if (count > 99) {
				countView.setText("99+");
			} else {
				countView.setText(String.valueOf(count));
			}
		} else {
			healthCareContainer.setVisibility(View.GONE);
		}
	}

	public void setProgress(boolean progress) {
		if (progress) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			progressBar.setVisibility(View.GONE);
		}
	}
}
