package app.ui.notice;

import com.selrotro.selrotro.features.base.BasePresenter2;

public interface NoticeView extends BasePresenter2 {
    /**
     * Visibility and level arrive together here; setNoticeLevel changes the level alone.
     */
    void showNotice(boolean show, int alertLevel);

    void setNoticeCount(int count);

    void setNoticeLevel(int level);

    void setNoticeIcon(int iconCode);

    void setNoticeDuration(int durationMs);

    void onNoticeClosed();
}
