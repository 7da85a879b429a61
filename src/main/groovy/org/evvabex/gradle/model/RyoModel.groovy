/*
 * Model with a kotlin flag and a nested publish block configured through an Action.
 */
package org.evvabex.gradle.model

import org.gradle.api.Action

class RyoModel {
    def kotlin = false
    PublishModel publish = new PublishModel()

    void publish(Action<? super PublishModel> action) {
        // The action edits the held instance in place.
        action.execute(this.publish)
    }

}
