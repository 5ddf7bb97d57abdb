package com.netease.vopen.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * note_knowledge_view binding: the holders look its views up by id.
 */
public abstract class KnowledgeHeaderBinding extends ViewDataBinding {

    protected KnowledgeHeaderBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
