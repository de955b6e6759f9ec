/*
 * Declares the product screen contract. Implementers receive Product objects through setProduct
 * and connectToRobot, and report whether a product is selected through hasProductSelected.
 */
package app.product;

import com.selrotro.selrotro.data.model.robotmodel.Product;
import com.selrotro.selrotro.features.base.BaseLoadingView;

/**
 * Extends BaseLoadingView, so implementers must also provide that contract's members.
 */
public interface ProductView extends BaseLoadingView {
    void setLoading(boolean isLoading);

    void showContent();

    void setProduct(Product product);

    void showRetryButton();

    void refresh();

    void showErrorMessage(int text, String tag);

    void navigateBack();

    boolean hasProductSelected();

    void hideKeyboard();

    void connectToRobot(Product product);

    void continueSetup(boolean isPowerUser);
}
