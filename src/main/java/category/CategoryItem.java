package category;

import java.util.ArrayList;

/**
 * One category of enterprise quotes: the metal id, its small product id ("0" for all) and the name
 * shown in the category dialog. selected marks the chosen one.
 */
public class CategoryItem {
    public String name;
    public boolean selected;
    private String productId;
    private String parentId;
    private String productSmallId;
    private ArrayList<CategoryItem> children;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getProductSmallId() {
        return productSmallId;
    }

    public void setProductSmallId(String productSmallId) {
        this.productSmallId = productSmallId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setChildren(ArrayList<CategoryItem> children) {
        this.children = children;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
