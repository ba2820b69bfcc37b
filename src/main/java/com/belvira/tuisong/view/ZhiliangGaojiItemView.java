/*
 * Renders one ping result card: a title naming the source, the target controller and the normal
 * response range, plus up to three result rows matched by the id in each map of the entity's list.
 * bind stores a PingEntity and setview draws it. Shuaxin redraws after the list changes, and
 * saveTimeout first adds timeout entries for ids with no reachable result and then redraws. Row
 * text colours show the result: red for a timeout, saddlebrown for a time above the range, and the
 * layout's original colour otherwise.
 */
package com.belvira.tuisong.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belvira.R;
import com.belvira.tools.YuyanUtil;
import com.belvira.tuisong.entity.PingEntity;

import java.util.HashMap;
import java.util.Map;

public class ZhiliangGaojiItemView extends FrameLayout implements View.OnClickListener {
    private TextView title_TV;
    private Context context;
    private LinearLayout ping1_LL, ping2_LL, ping3_LL;
    private PingEntity entity;
    private TextView age1_TV, age2_TV, age3_TV;
    /**
     * Original text colours, captured after inflation and used to restore a row that was coloured
     * on an earlier draw.
     */
    private ColorStateList age1Colors, age2Colors, age3Colors;

    public ZhiliangGaojiItemView(@NonNull Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.item_zhiliang_zi, this);
        initview();
    }

    private void initview() {
        title_TV = findViewById(R.id.title_TV);
        ping1_LL = findViewById(R.id.ping1_LL);
        ping2_LL = findViewById(R.id.ping2_LL);
        ping3_LL = findViewById(R.id.ping3_LL);
        age1_TV = findViewById(R.id.age1_TV);
        age2_TV = findViewById(R.id.age2_TV);
        age3_TV = findViewById(R.id.age3_TV);
        age1Colors = age1_TV.getTextColors();
        age2Colors = age2_TV.getTextColors();
        age3Colors = age3_TV.getTextColors();
    }


    public PingEntity getEntity() {
        return entity;
    }

    public void bind(PingEntity entity) {
        // A null argument is ignored, so the previous entity stays on screen.
        if (entity == null) return;
        this.entity = entity;
        setview();
    }

    private void setview() {
        if (entity == null) return;
        // title
        if (entity.controller != null) {
            StringBuffer sb = new StringBuffer();
            sb.append(entity.name);
            // The language check picks the Chinese or English wording; type 0 shows the
            // controller's name, IP and address, and any other type shows only its IP.
            if (YuyanUtil.GetIsZhong(context)) {
                sb.append(" 到 ");
                if (entity.type == 0) {
                    sb.append("\"" + entity.controller.getName() +
                            "\"(" + entity.controller.getIpAddress() + "，" +
                            entity.controller.getAddress() + ")");
                } else {
                    sb.append("\"" + entity.controller.getIpAddress() + "\"");
                }
                sb.append(" \n网络响应时间 ");
                // isAPP selects the 1 to 100 ms range, otherwise 50 to 300 ms, matching the
                // thresholds checked below.
                if (entity.isAPP) {
                    sb.append("（正常范围：1ms 到 100 ms）");
                } else {
                    sb.append("正常范围：50ms 到 300 ms）");
                }
            } else {
                sb.append(" To ");
                if (entity.type == 0) {
                    sb.append("\"" + entity.controller.getName() +
                            "\"(" + entity.controller.getIpAddress() + "，" +
                            entity.controller.getAddress() + ")");
                } else {
                    sb.append("\"" + entity.controller.getIpAddress() + "\"");
                }
                sb.append(" \nNetwork Response Time ");
                if (entity.isAPP) {
                    sb.append("（Normal Range：1ms 到 100 ms）");
                } else {
                    sb.append("Normal Range：50ms 到 300 ms）");
                }
            }
            title_TV.setText(sb.toString());
        }
        if (entity.list != null) {
            // All three rows are hidden first, so only ids present in the list show up; ids other
            // than 1, 2 or 3 are ignored.
            ping1_LL.setVisibility(GONE);
            ping2_LL.setVisibility(GONE);
            ping3_LL.setVisibility(GONE);
            for (int i = 0; i < entity.list.size(); i++) {
                Map<String, Object> map = entity.list.get(i);
                if (map != null) {
                    // Each map must hold an Integer id and a non-null String ping, as the cast and
                    // the contains call require.
                    int id = (int) map.get("id");
                    String ping = (String) map.get("ping");
                    boolean isTimeout = ping.contains("timeout");
                    boolean isChaoshi = false; // 请求延迟超出正常范围
                    if (!isTimeout) { // 还没超时
                        try {
                            // Strips "ms" and parses the rest. For example, "120ms" gives 120,
                            // which is over the limit for the app (above 100) but within range
                            // otherwise (limit 300). Text that does not parse, such as
                            // "Unreachable", is caught and the row keeps its normal colour.
                            String value = ping;
                            if (value.contains("ms")) {
                                value = value.replace("ms", "");
                            }
                            double a = Double.parseDouble(value);
                            if (entity.isAPP) {
                                if (a > 100) {
                                    isChaoshi = true;
                                }
                            } else {
                                if (a > 300) {
                                    isChaoshi = true;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // If two entries share an id, the later one in the list overwrites that row.
                    switch (id) {
                        case 1:
                            ping1_LL.setVisibility(VISIBLE);
                            age1_TV.setText(ping);
                            if (isTimeout) {
                                age1_TV.setTextColor(getResources().getColor(R.color.red));
                            } else if (isChaoshi) {
                                age1_TV.setTextColor(getResources().getColor(R.color.saddlebrown));
                            } else {
                                age1_TV.setTextColor(age1Colors);
                            }
                            break;
                        case 2:
                            ping2_LL.setVisibility(VISIBLE);
                            age2_TV.setText(ping);
                            if (isTimeout) {
                                age2_TV.setTextColor(getResources().getColor(R.color.red));
                            } else if (isChaoshi) {
                                age2_TV.setTextColor(getResources().getColor(R.color.saddlebrown));
                            } else {
                                age2_TV.setTextColor(age2Colors);
                            }
                            break;
                        case 3:
                            ping3_LL.setVisibility(VISIBLE);
                            age3_TV.setText(ping);
                            if (isTimeout) {
                                age3_TV.setTextColor(getResources().getColor(R.color.red));
                            } else if (isChaoshi) {
                                age3_TV.setTextColor(getResources().getColor(R.color.saddlebrown));
                            } else {
                                age3_TV.setTextColor(age3Colors);
                            }
                            break;
                    }
                }
            }
        }
    }

    /**
     * Redraws from the current entity, for callers that changed its list in place.
     */
    public void Shuaxin() {
        setview();
    }

    // 没有可达ping结果的都记为超时
    public void saveTimeout() {
        if (entity != null && entity.list != null) {
            // ips starts with every row id, and an id is set to 0 once the list has an entry for
            // it whose ping text lacks "Unreachable".
            int ips[] = new int[]{1, 2, 3};
            for (int i = 0; i < entity.list.size(); i++) {
                Map<String, Object> map = entity.list.get(i);
                if (map != null) {
                    int id = (int) map.get("id");
                    String ping = (String) map.get("ping");
                    boolean isDianTongxun = ping.contains("Unreachable") == false;
                    if (ips[0] == id && isDianTongxun) {
                        ips[0] = 0;
                    } else if (ips[1] == id && isDianTongxun) {
                        ips[1] = 0;
                    } else if (ips[2] == id && isDianTongxun) {
                        ips[2] = 0;
                    }
                }
            }
            // Each id still non-zero gets a new "timeout" entry appended to the bound entity's own
            // list. Example: entries id 1 "23ms" and id 2 "Unreachable" leave ips {0, 2, 3}, so
            // timeouts for 2 and 3 are added; in the redraw the later timeout entry overwrites row
            // 2's "Unreachable" text and turns it red.
            for (int i = 0; i < ips.length; i++) {
                if (ips[i] != 0) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("id", ips[i]);
                    map.put("ping", "timeout");
                    entity.list.add(map);
                }
            }
            setview();
        }
    }

    @Override
    public void onClick(View v) {

    }
}
