/*
 * Lays out avatar views for a parent insuree and each of their children inside a LinearLayout held
 * in the inherited avatarContainer field. onCreateView inflates the layout and assigns that
 * container, and rebuildAvatars then clears it and refills it from the inherited insureeManager.
 * Every avatar gets the same pixel size and margin, both derived from the screen height through
 * getAvatarSize and DisplayUtils.
 */
package app.ui.card;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.util.DisplayUtils;

import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.model.Insuree;
import com.selnovo.dovera.mp.core.system.AvatarImageView;
import com.selnovo.dovera.mp.core.system.FamilyFragment;

public class ChildrenCardFragment extends FamilyFragment {

    @Override
    protected void rebuildAvatars() {
        // Clearing first means repeated rebuilds replace the avatars rather than append
        // duplicates.
        avatarContainer.removeAllViews();

        // With no children or no parent subject id, the container is left empty.
        if (this.insureeManager.hasChildren() && this.insureeManager.getParentSubjectId() != null) {

            final float size = getAvatarSize();
            final float sizeDecreaseBy = 2;
            final float marginDivisor = 10f;
            final float mainAvatarMargin = size / marginDivisor;
            // The margin is subtracted twice, once per side, so avatar plus margins fits inside
            // the base size. For a 640 dp screen: size 106.67, margin 10.67, avatar 85.33 dp.
            final float mainAvatarSize = size - (sizeDecreaseBy * mainAvatarMargin);

            // At density 2 this gives 171 px for the avatar and 21 px for the margin.
            final int mainAvatarSizePx = DisplayUtils.dpToPx(mainAvatarSize, getContext());
            final int mainAvatarMarginPx = DisplayUtils.dpToPx(mainAvatarMargin, getContext());

            //parent
            AvatarImageView parentAvatar = new AvatarImageView(getContext(),
                this.insureeManager.getParentSubjectId(),
                mainAvatarSizePx,
                mainAvatarMarginPx,
                avatarContainer);
            // The parent is added before the loop, so it always comes first in the container.
            avatarContainer.addView(parentAvatar);

            // Children follow in the order getChildren returns them.
            for (Insuree child : this.insureeManager.getChildren()) {
                //children
                String childSubjectId = child.getSubjectId();
                AvatarImageView childAvatar = new AvatarImageView(getContext(), childSubjectId,
                    mainAvatarSizePx, mainAvatarMarginPx, avatarContainer);

                avatarContainer.addView(childAvatar);
            }
        }
    }

    public float getAvatarSize() {
        // Each avatar's base size is at most one sixth of the screen height in dp.
        final float MAX_AVATAR_SCREEN_PART_RATIO = 6f;

        final float avatarSize = DisplayUtils.getScreenHeightDp(getContext()) / MAX_AVATAR_SCREEN_PART_RATIO;

        return avatarSize;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false lets the fragment system attach the root view itself.
        View root = inflater.inflate(R.layout.frg_card_childern_vertical, container, false);

        // setup container
        avatarContainer = (LinearLayout) root.findViewById(R.id.card_children_container);
        // Wrap-content params make the container size to its avatars.
        FrameLayout.LayoutParams contParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT);
        avatarContainer.setLayoutParams(contParams);
        return root;
    }

}
