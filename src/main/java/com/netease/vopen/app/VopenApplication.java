package com.netease.vopen.app;

import com.tencent.tinker.loader.app.TinkerApplication;

public class VopenApplication extends TinkerApplication {
    public VopenApplication() {
        // Delegate and loader classes are named by string, so renaming either class means updating
        // these literals.
        super(15, "com.netease.vopen.app.VopenApplicationLike", "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
