/*
 * Shows the parent insuree and each child as a row of AvatarImageView instances. The fragment
 * subscribes to photo changes and to the insuree list. Every emission from either stream discards
 * and rebuilds all avatars, because an avatar reads its photo and name only when it is
 * constructed. The container found in onCreateView is passed to each avatar as the shared parent
 * for selection.
 */
package com.selnovo.dovera.mp.core.system;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.selnovo.dovera.mp.core.domain.InsureeManager;
import com.selnovo.dovera.mp.core.model.Insuree;
import com.selnovo.dovera.mp.mvvm.system.BaseFragment;
import com.selnovo.dovera.mp.mvvm.system.LayoutFragment;
import com.selnovo.dovera.mp.storage.domain.PhotoStorage;

import java.util.List;

import com.selnovo.dovera.mp.R;
import app.util.DisplayUtils;

import kotlin.Unit;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import di.ServiceLocator;

public class FamilyFragment extends LayoutFragment {

	protected LinearLayout avatarContainer;

	protected InsureeManager insureeManager = ServiceLocator.get(InsureeManager.class);
	protected PhotoStorage photoStorage = ServiceLocator.get(PhotoStorage.class);

	@Override
	public Disposable bindDisposables() {
		return new CompositeDisposable(
				photoStorage.photoChanges().subscribe(this::onPhotoChanged),
				insureeManager.insurees().subscribe(this::onInsureesChanged)
		);
	}

	/**
	 * One sixth of the screen width in dp. On a 360dp wide screen each avatar slot is 60dp, so six
	 * fit across.
	 */
	public static float getAvatarSize(Context context) {
		return DisplayUtils.getScreenWidthDp(context) / 6f;
	}

	@Override
	public int layoutResId() {
		return R.layout.fragment_family;
	}

	private void onPhotoChanged(Unit photoChange) throws Exception {
		rebuildAvatars();
	}

	private void onInsureesChanged(List<Insuree> list) throws Exception {
		rebuildAvatars();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);
		avatarContainer = (LinearLayout) view.findViewById(R.id.avatarContainer);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		avatarContainer.setLayoutParams(params);

		return view;
	}

	@Override
	protected BaseFragment.ToolbarIcon getToolbarIcon() {
		return BaseFragment.ToolbarIcon.KEEP_PREVIOUS;
	}

	@Override
	protected BaseFragment.ToolbarType getToolbarType() {
		return BaseFragment.ToolbarType.IGNORE;
	}

	@Override
	protected String getAnalyticsScreenName() {
		return null;
	}

	/**
	 * Needs avatarContainer to have been set by onCreateView. With no children, the container
	 * stays empty. For a 60dp slot, the margin is 6dp and the image is 60 - 2*6 = 48dp, so the
	 * image plus a margin on each side fills the slot. The parent subject comes first, followed by
	 * the children in the manager's order.
	 */
	protected void rebuildAvatars() {
		avatarContainer.removeAllViews();

		if (insureeManager.hasChildren()) {
			float avatarSize = FamilyFragment.getAvatarSize(getContext());
			float margin = avatarSize / 10;

			avatarSize -= 2 * margin;

			int size = DisplayUtils.dpToPx(avatarSize, getContext());
			int marginInPixels = DisplayUtils.dpToPx(margin, getContext());
			AvatarImageView avatar = new AvatarImageView(getContext(), insureeManager.getParentSubjectId(), size, marginInPixels, avatarContainer);
			avatarContainer.addView(avatar);

			for (Insuree item : insureeManager.getChildren()) {
				String subjectId = item.getSubjectId();
				avatar = new AvatarImageView(getContext(), subjectId, size, marginInPixels, avatarContainer);
				avatarContainer.addView(avatar);
			}
		}
	}
}
