package category;

/**
 * Called with the tapped category, after its selected flag is set.
 */
public interface CategorySelectListener {
    void onCategorySelected(CategoryItem categoryItem);
}
