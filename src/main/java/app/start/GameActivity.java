/*
 * Launcher activity. It puts an empty FrameLayout in as its content, registers a new script bridge
 * with the dispatcher, and then gives that container to AdManager, which is where the ads get a
 * view to attach to.
 */
package app.start;

import android.os.Bundle;
import android.widget.FrameLayout;

import org.cocos2dx.lib.Cocos2dxActivity;

import ads.reward.AdManager;
import app.bridge2.Cocos2dxScriptBridge;
import app.bridge3.EventDispatcher;

/** The game's launcher activity: the engine's activity, with the ads' container and the engine bridge. */
public class GameActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        setContentView(container);
        EventDispatcher.register(new Cocos2dxScriptBridge());
        AdManager.getInstance().initWithActivity(this, container);
    }
}
