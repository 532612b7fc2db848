/*
 * Activity reached at "/app/fragment/container" that shows an IndexHomeFragment, unless a fragment
 * was already assigned, in the layout's container view.
 */
package core.app.ui;

import android.support.v4.app.Fragment;

import com.sydavan.qicaitaoke.R;
import com.alibaba.android.arouter.facade.annotation.Route;

import core.app.fragment.IndexHomeFragment;

import java.util.Random;

@Route(path = "/app/fragment/container")
public class AKFragmentContainerActivity extends AKBaseActivity {
    Fragment fragment;
    private int randomId = new Random().nextInt();

    @Override
    protected void initView() {
        setContentView(R.layout.activity_fragment_ak);
    }

    @Override
    protected void setupView() {
        super.setupView();
        if (fragment == null) {
            fragment = new IndexHomeFragment();
        }

        // The id is taken from the album library's R class, so activity_fragment_ak must contain a
        // view with the id container.
        getSupportFragmentManager().beginTransaction().replace(com.yanzhenjie.album.R.id.container, fragment).commit();

    }
}
