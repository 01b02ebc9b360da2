package velnetra.app.mirror.view.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import velnetra.app.mirror.R;

/**
 * Same binding for ActDonate. Fields are assigned directly, so ActDonate must declare them as
 * accessible fields of matching types.
 */
public class ActDonate_ViewBinding implements Unbinder {
    public ActDonate target;

    public ActDonate_ViewBinding(ActDonate target, View source) {
        this.target = target;

        target.mBtnDonateCoffee = Utils.findRequiredViewAsType(source, R.id.donatItemCoffee, "field 'mBtnDonateCoffee'", ViewGroup.class);
        target.mBtnDonateToast = Utils.findRequiredViewAsType(source, R.id.donatItemToast, "field 'mBtnDonateToast'", ViewGroup.class);
        target.mBtnDonatePizza = Utils.findRequiredViewAsType(source, R.id.donatItemPizza, "field 'mBtnDonatePizza'", ViewGroup.class);
        target.mBtnDonateDinner = Utils.findRequiredViewAsType(source, R.id.donatItemDinner, "field 'mBtnDonateDinner'", ViewGroup.class);
        target.mBtnCancel = Utils.findRequiredView(source, R.id.btnCancel, "field 'mBtnCancel'");
        target.mImgDonateIcon = Utils.findRequiredViewAsType(source, R.id.imgDonateIcon, "field 'mImgDonateIcon'", ImageView.class);
    }

    @Override
    public void unbind() {
        ActDonate target = this.target;
        // unbind may run only once; a repeated call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBtnDonateCoffee = null;
        target.mBtnDonateToast = null;
        target.mBtnDonatePizza = null;
        target.mBtnDonateDinner = null;
        target.mBtnCancel = null;
    }
}
