// Stands in for de.fenvovo.identhub.qes.QESFlow of the identity session SDK, which no registry
// serves: the qualified electronic signature module; see IdentHubFlow. No config is loaded for it: it sends its step alone.
package de.fenvovo.identhub.qes;

import de.fenvovo.identhub.session.IdentHubFlow;

public class QESFlow extends IdentHubFlow {
}
