/*
 * Bounded stack of recent URLs. Push drops entries from the bottom until fewer than ten remain, so
 * at most ten are kept. Pop returns null instead of throwing when empty.
 */
package com.mx.garralia;

import java.util.EmptyStackException;
import java.util.Stack;

final class RecentUrlStack extends Stack
{
    private MxBrowserActivity activity = null;
    
    RecentUrlStack(MxBrowserActivity paramMxBrowserActivity) {
        this.activity = paramMxBrowserActivity;
    }
    
    /** 出栈 */
    public final Object pop() {
        return this.popUrl();
    }
    /** 入栈 */
    public final Object push(Object paramObject) {
        return this.pushUrl((String)paramObject);
    }
    
    /** 入栈 */
    private synchronized String pushUrl(String url) {
        while(this.size() >= 10) 
        {
            // Index 0 is the bottom of the stack, the oldest URL.
            this.remove(0);
        }
        return (String)super.push(url);
    }
    
    /** 出栈 */
    private synchronized String popUrl() {
        try {
            return (String)super.pop();
        } catch (EmptyStackException e) {
            return null;
        }
    }
}
