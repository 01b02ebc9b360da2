/*
 * Fills the ActDonateNewBilling view fields for ButterKnife.bind: the constructor looks up each
 * required view in source by id and assigns it to the matching field with the right type, and
 * unbind clears the fields again.
 */
package velnetra.app.mirror.view.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import velnetra.app.mirror.R;

public class ActDonateNewBilling_ViewBinding implements Unbinder {
    public ActDonateNewBilling target;

    public ActDonateNewBilling_ViewBinding(ActDonateNewBilling target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing from source or has the wrong type,
        // and the field name in quotes appears in that error.
        target.mBtnDonateCoffee = Utils.findRequiredViewAsType(source, R.id.donatItemCoffee, "field 'mBtnDonateCoffee'", ViewGroup.class);
        target.mBtnDonateToast = Utils.findRequiredViewAsType(source, R.id.donatItemToast, "field 'mBtnDonateToast'", ViewGroup.class);
        target.mBtnDonatePizza = Utils.findRequiredViewAsType(source, R.id.donatItemPizza, "field 'mBtnDonatePizza'", ViewGroup.class);
        target.mBtnDonateDinner = Utils.findRequiredViewAsType(source, R.id.donatItemDinner, "field 'mBtnDonateDinner'", ViewGroup.class);
        target.mBtnCancel = Utils.findRequiredView(source, R.id.btnCancel, "field 'mBtnCancel'");
        target.mImgDonateIcon = Utils.findRequiredViewAsType(source, R.id.imgDonateIcon, "field 'mImgDonateIcon'", ImageView.class);
    }

    @Override
    public void unbind() {
        ActDonateNewBilling target = this.target;
        // A second call to unbind fails here, because target was cleared by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBtnDonateCoffee = null;
        target.mBtnDonateToast = null;
        target.mBtnDonatePizza = null;
        target.mBtnDonateDinner = null;
        target.mBtnCancel = null;
    }
}
