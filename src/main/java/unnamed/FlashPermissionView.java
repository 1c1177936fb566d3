/*
 * Shows a large torch switch inside a frame. A tap on the switch toggles the torch through
 * FlashActionView and redraws its icon. A tap on the surrounding layout is passed up to the
 * parent, which must implement View.OnClickListener or the cast throws.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pocolauncher.propocolauncher.R;
import com.solteno.view.FlashActionView;

/**
 * The expanded flash view: a big torch switch. A tap outside it goes to the panel's onClick.
 */
public class FlashPermissionView extends FrameLayout implements View.OnClickListener {
    public ImageView torchButton;

    public FlashPermissionView(Context context) {
        super(context);
        inflate(context, R.layout.flash_expanded_layout, this);
        findViewById(R.id.layout_flash_expanded).setOnClickListener(this);
        torchButton = findViewById(R.id.flash_expanded_button);
        torchButton.setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The icon is read again each time the view is attached, so a torch switched elsewhere
        // while the view was detached shows its current state.
        torchButton.setImageResource(FlashActionView.getTorchIcon());
    }

    @Override
    public void onClick(View view) {
        if (view == torchButton) {
            FlashActionView.toggleTorch(getContext());
            torchButton.setImageResource(FlashActionView.getTorchIcon());
        } else {
            ((View.OnClickListener) getParent()).onClick(view);
        }
    }
}
