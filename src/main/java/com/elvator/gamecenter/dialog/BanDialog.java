package com.elvator.gamecenter.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.format.DateFormat;

import com.elvator.gamecenter.domain.result.BanInfo;
import com.elvator.gamecenter.sdk.R;

/**
 * Tells the player the account or role is banned, until when and for how long. With canDisDialog
 * false it cannot be closed, which keeps the player out of the game.
 */
public class BanDialog extends AlertDialog {
    private BanInfo banInfo;
    private boolean canDisDialog = true;

    public BanDialog(Activity activity) {
        super(activity);
    }

    public BanInfo getBanInfo() {
        return banInfo;
    }

    public void setBanInfo(BanInfo banInfo) {
        this.banInfo = banInfo;
    }

    public boolean getCanDisDialog() {
        return canDisDialog;
    }

    public void setCanDisDialog(boolean canDisDialog) {
        this.canDisDialog = canDisDialog;
    }

    @Override
    public void show() {
        setCancelable(canDisDialog);
        setCanceledOnTouchOutside(canDisDialog);
        setTitle(R.string.star_banTitle);
        long end = banInfo != null && banInfo.getBaned_end() != null ? banInfo.getBaned_end() : 0L;
        long remain = banInfo != null && banInfo.getBaned_remain_time() != null ? banInfo.getBaned_remain_time() : 0L;
        setMessage(getContext().getString(R.string.star_banContentXX, banInfo != null ? banInfo.getBan_id() : "",
                DateFormat.format("yyyy-MM-dd HH:mm", end * 1000), remain / 60));
        super.show();
    }
}
