/*
 * Builds the drawer's expandable menu from the opcoes_menu string array. Only the group whose
 * label equals menu_opcoes and the one equal to submenu_links get child rows; every other group is
 * empty. Group 0 is drawn as the logo with the app version instead of a label. The other groups
 * and all children get an icon looked up by a drawable name derived from their label text. A group
 * view's plain tag holds its label so a recycled header can be recognised. View holders sit under
 * R.id.tag1 and a child's label under R.id.tag2.
 */
package com.dratebex.louvemosfinal.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dratebex.louvemosfinal.R;
import com.dratebex.louvemosfinal.utils.AppUtils;
import com.dratebex.louvemosfinal.utils.Classes;
import com.dratebex.louvemosfinal.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MenuAdapter extends BaseExpandableListAdapter {

    private LayoutInflater inflater;

    private Context context;
    /**
     * Maps each group label to its child labels. Every entry of nomes is a key, so lookups through
     * nomes.get(i) find a list.
     */
    private Map<String, ArrayList<String>> dados;
    private List<String> nomes;

    public MenuAdapter(Context context) {
        inflater = LayoutInflater.from(context);

        this.context    = context;
        this.dados      = new HashMap<>();
        // Arrays.asList gives a fixed-size list, and the group order follows the resource array.
        this.nomes      = Arrays.asList(context.getResources().getStringArray(R.array.opcoes_menu));

        // Labels are matched to the resource strings by exact equality, so a label that differs in
        // any character gets no children.
        for (String nome : nomes) {
            if(nome.equals(context.getResources().getString(R.string.menu_opcoes))){
                dados.put(nome, new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.opcoes_opcao))));
            }else if(nome.equals(context.getResources().getString(R.string.submenu_links))){
                dados.put(nome, new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.opcoes_link))));
            }else{
                dados.put(nome, new ArrayList<String>());
            }
        }
    }

    public int getGroupCount() {
        return nomes.size();
    }

    public int getChildrenCount(int groupPosition) {
        // Groups without submenus report 0 here, so they have nothing to expand.
        return dados.get(nomes.get(groupPosition)).size();
    }

    public Object getGroup(int groupPosition) {
        return nomes.get(groupPosition);
    }

    public Object getChild(int groupPosition, int childPosition) {
        return dados.get(nomes.get(groupPosition)).get(childPosition);
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean hasStableIds() {
        return true;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        Classes.View_celula view_celula;

        // The header's layout changes below are never undone, so a recycled header view is not
        // reused for another group.
        if (convertView == null || nomes.get(0).equals(convertView.getTag())) {
            convertView = inflater.inflate(R.layout.adapter_celula, parent, false);

            view_celula = new Classes.View_celula(convertView);

            // The holder goes under R.id.tag1 because the plain tag is overwritten with the group
            // label further down.
            convertView.setTag(R.id.tag1, view_celula);
        }else{
            view_celula = (Classes.View_celula) convertView.getTag(R.id.tag1);
        }

        // Group 0 is turned into the logo and version header.
        if (groupPosition == 0){
            //LOGOTIPO E VERSÃO

            view_celula.linear_menu.setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Margins are set in raw pixels, not dp.
            layoutParams.setMargins(25, 10, 25, 10);

            view_celula.icone.setLayoutParams(layoutParams);
            view_celula.icone.setImageResource(R.drawable.splash_logo);
            view_celula.icone.setAdjustViewBounds(true);

            view_celula.titulo.setText(String.format(Locale.getDefault(), "%s: %s", context.getResources().getString(R.string.versao), AppUtils.versionName(context)));
        }else{
            view_celula.titulo.setText(nomes.get(groupPosition));

            // The drawable name comes from the label: "/" becomes a space and spaces become
            // underscores, so "Minhas Listas" becomes "Minhas_Listas" before replaceUTFCharacters
            // and lowercasing, with "ic_" in front. getIdentifier returns 0 when no drawable has
            // that name.
            view_celula.icone.setImageResource(context.getResources().getIdentifier("ic_" + StringUtils.replaceUTFCharacters(nomes.get(groupPosition).replace("/", " ").replace(" ", "_")).toLowerCase(),
                    "drawable", context.getPackageName()));
        }

        // The expand arrow appears only for groups that have children.
        view_celula.icone_seta.setVisibility(dados.get(nomes.get(groupPosition)).size() > 0 ? View.VISIBLE : View.GONE);

        convertView.setPadding(0, 10, 0, 10);
        // This label tag is what the recycle check compares against nomes.get(0).
        convertView.setTag(nomes.get(groupPosition));
        // The arrow image follows the expanded state on every bind.
        view_celula.icone_seta.setImageResource(isExpanded ? R.drawable.ic_seta_acima : R.drawable.ic_seta_baixo);

        convertView.setBackgroundColor(ContextCompat.getColor(context, R.color.azul_menu));

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Guard for groups without children: it hands back the given view unchanged, which may be
        // null.
        if(dados.get(nomes.get(groupPosition)).size() == 0){
            return convertView;
        }

        TextView tv_home_menu;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_home_submenu, parent, false);

            tv_home_menu = (TextView) convertView.findViewById(R.id.tv_row_home_submenu);

            convertView.setTag(R.id.tag1, tv_home_menu);
        }else{
            tv_home_menu = (TextView) convertView.getTag(R.id.tag1);
        }

        tv_home_menu.setText(dados.get(nomes.get(groupPosition)).get(childPosition));

        try {
            // The child icon name is built the same way as the group icon name, from the child
            // label.
            int id = context.getResources().getIdentifier("ic_" + StringUtils.replaceUTFCharacters(dados.get(nomes.get(groupPosition)).get(childPosition).replace("/", " ").replace(" ", "_")).toLowerCase(), "drawable", context.getPackageName());

            // An id of 0 here means no left drawable is shown.
            tv_home_menu.setCompoundDrawablesWithIntrinsicBounds(id, 0, 0, 0);
        }catch (Exception e){
            e.printStackTrace();
        }

        // The child's label is stored on the row, so code reading the tapped row can recover it
        // without the adapter.
        convertView.setTag(R.id.tag2, dados.get(nomes.get(groupPosition)).get(childPosition));

        return convertView;
    }

    /**
     * Every child row is selectable, so taps on submenu entries reach the list's click handler.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
