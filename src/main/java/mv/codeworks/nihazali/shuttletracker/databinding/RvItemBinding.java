/*
 * Binds one TV row. setTv stores the TV and requests a rebind, and executeBindings writes the TV's
 * name into tvName. Because nothing is observed, later changes to the TV's fields appear only
 * after setTv is called again.
 */
package mv.codeworks.nihazali.shuttletracker.databinding;

import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mv.codeworks.nihazali.shuttletracker.R;
import mv.codeworks.nihazali.shuttletracker.api.models.TV;

/**
 * Binding of rv_item: the row shows its TV's name.
 */
public class RvItemBinding extends ViewDataBinding {
    public final View tvCardRoot;
    public final TextView tvName;
    private TV tv;

    public RvItemBinding(View root) {
        super(root);
        tvCardRoot = root.findViewById(R.id.tv_card_root);
        tvName = root.findViewById(R.id.tv_name);
    }

    public static RvItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // With attachToParent true, LayoutInflater returns the parent instead of the row, so the
        // views would be looked up in the parent. Rows for a RecyclerView need false.
        return new RvItemBinding(inflater.inflate(R.layout.rv_item, parent, attachToParent));
    }

    public TV getTv() {
        return tv;
    }

    public void setTv(TV tv) {
        this.tv = tv;
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        tvName.setText(tv == null ? null : tv.getName());
    }
}
