/*
 * ArrayAdapter for elect_entity items that shows each one in an elect_item_lv row.
 */
package test.show_tools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public class elect_adapter extends  ArrayAdapter<elect_entity> {

    private Context context;
    public elect_adapter(Context context) {
        super(context);
        this.context =context;
    }

    @Override
    public View newView(Context context, elect_entity elect_entity, ViewGroup parent, int viewType) {

        // The entity and view type are ignored; every row is the same view class.
        return new elect_item_lv(context);
    }

    /**
     * Binds by fetching the item again from getData by position instead of using the entity
     * argument. The cast holds because newView only makes elect_item_lv rows.
     */
    @Override
    public void bindView(View convertView, final int position, elect_entity elect_entity) {

        ((elect_item_lv) convertView).bindt(getData().get(position));
    }
}
