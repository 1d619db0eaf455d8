// Stand-in for the permission library's rationale: resume goes on with the request.
package com.permission;

public interface Rationale {
    void resume();
}
