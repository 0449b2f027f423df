/*
 * Around-closure whose run method unpacks the captured state array in a fixed order (fragment,
 * inflater, container, saved state, join point) and calls the body of MainFragment's onCreateView
 * with those values. The casts require that the array holds exactly these types at indexes 0 to 4.
 */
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
        return MainFragment.onCreateView_aroundBody0((MainFragment) state[0], (LayoutInflater) state[1], (ViewGroup)
                state[2], (Bundle) state[3], (JoinPoint) state[4]);
    }
}
