/*
 * Plain data holder for one item shown in an elect_item_lv: a title and a text field named
 * Context, plus a key code and key array that elect_item_lv does not display.
 */
package test.show_tools;

public class elect_entity {

    private String title;
    /**
     * Holds text; bindt shows it in the elect_context view.
     */
    private String Context;
    private String keyCode;
    private String[] key;

    public String[] getKey() {
        return key;
    }
    public void setKey(String[] key) {
        this.key = key;
    }
    public void setKeyCode(String keyCode) {
        this.keyCode = keyCode;
    }

    public String getKeyCode() {
        return keyCode;
    }

    public void setContext(String context) {
        Context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContext() {
        return Context;
    }

    public String getTitle() {
        return title;
    }


}
