package com.calbedor.plugin.sevenstepsbuycar.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;

public class MainFragment$AjcClosure1 extends AroundClosure {
    public MainFragment$AjcClosure1(Object[] state) {
        super(state);
    }

    public Object run(Object[] args) {
        Object[] temp = (Object[]) this.state;
        return MainFragment.onCreateView_aroundBody0((MainFragment) temp[0], (LayoutInflater) temp[1], (ViewGroup)
                temp[2], (Bundle) temp[3], (JoinPoint) temp[4]);
    }
}
