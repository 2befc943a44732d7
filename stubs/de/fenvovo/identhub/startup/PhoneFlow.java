// Stands in for de.fenvovo.identhub.startup.PhoneFlow of the identity session SDK, which no registry
// serves: the mobile number confirmation module; see IdentHubFlow. No config is loaded for it: it sends its step alone.
package de.fenvovo.identhub.startup;

import de.fenvovo.identhub.session.IdentHubFlow;

public class PhoneFlow extends IdentHubFlow {
}
