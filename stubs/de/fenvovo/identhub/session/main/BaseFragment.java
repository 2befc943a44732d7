// Stands in for de.fenvovo.identhub.session.main.BaseFragment of the identity session SDK, which
// no registry serves: a session screen builds its view in createView, then gets the session's
// look in customizeView. The look is taken from the host's theme (its colorPrimary).
package de.fenvovo.identhub.session.main;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import de.fenvovo.sdk.data.dto.Customization;

public abstract class BaseFragment extends Fragment {
    /** The session's look; set before createView runs. */
    protected Customization customization;

    @NonNull
    public abstract View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState);

    public abstract void customizeView(@NonNull View view);

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        TypedValue primary = new TypedValue();
        requireContext().getTheme().resolveAttribute(android.R.attr.colorPrimary, primary, true);
        customization = new Customization(primary.data);
        View view = createView(inflater, container, savedInstanceState);
        customizeView(view);
        return view;
    }
}
