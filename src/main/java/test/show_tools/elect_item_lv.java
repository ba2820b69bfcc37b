/*
 * Row view that inflates the elect_item layout into itself and shows an elect_entity's title and
 * text through bindt. All three constructors run the same init, so instances inflated from XML and
 * instances created in code are set up alike.
 */
package test.show_tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zieda.R;

public class elect_item_lv extends FrameLayout {
  private   Context context;
    private TextView elect_title, elect_context ;

    public elect_item_lv(Context context) {
        super(context);
        init(context);
    }

    public elect_item_lv(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public elect_item_lv(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    private void init(Context context) {
        this.context = context;
        // Passing this as the root attaches the layout's views as children of this FrameLayout, so
        // the findViewById calls below find them.
        LayoutInflater.from(this.context).inflate(R.layout.elect_item,this);
        elect_context = (TextView) findViewById(R.id.elect_context);
        elect_title = (TextView) findViewById(R.id.elect_title);
    }
    public void bindt(elect_entity temp) {
        // A null entity leaves the previous text in place, which on a recycled row means the old
        // item's text stays.
        if (temp == null) {
            return;
        }
        // A null context clears the text. A null title prints as "null" because of the
        // string concatenation.
        if (temp.getContext() != null){
            elect_context.setText(temp.getContext()+"");
        } else {
            elect_context.setText("");
        }
        elect_title.setText(temp.getTitle()+"");
    }
}
