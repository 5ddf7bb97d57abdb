package com.netease.mam.agent.android.background;

/**
 * One onStart/onStop call of an activity: its class, the method signature, the type name and the
 * identity hash of the instance.
 */
public class ApplicationStateEvent {
    private final String className;
    private final String methodSig;
    private final String typeName;
    private final int hashCode;

    public ApplicationStateEvent(String className, String methodSig, String typeName, int hashCode) {
        this.className = className;
        this.methodSig = methodSig;
        this.typeName = typeName;
        this.hashCode = hashCode;
    }

    public String getClassName() {
        return className;
    }

    public String getMethodSig() {
        return methodSig;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getHashCode() {
        return hashCode;
    }
}
