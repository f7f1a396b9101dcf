/*
 * Stack contract for dialogs; the type parameter's name shadows the dialog class, so members use
 * its fully qualified name.
 */
package com.lanveria.view.manager;

public interface ViewStack<LanveriaViewDialog> {  

    public boolean isEmpty();  
    public void clear();  
    public int length();  
    public boolean push(com.lanveria.view.views.LanveriaViewDialog o);  
    public com.lanveria.view.views.LanveriaViewDialog pop();  
    public com.lanveria.view.views.LanveriaViewDialog getTop();  
  
}
