/*
 * Applies the Spring dependency-management plugin and pins versions for a set of ryo artifacts, so
 * projects using this plugin can declare them without versions.
 */
package org.evvabex.gradle.support

import org.gradle.api.Plugin
import org.gradle.api.Project

class PlatformPlugin implements Plugin<Project> {
    @Override
    void apply(Project project) {
        // This must run first because it adds the dependencyManagement extension that the next
        // block configures.
        project.plugins.apply('io.spring.dependency-management')

        project.dependencyManagement {
            dependencies {
                // A ryo.core.version project property overrides the default for both core
                // artifacts, while the support artifacts below keep fixed versions.
                dependency("org.evvabex.core:ryo-application:${project.findProperty('ryo.core.version') ?: '1.3.1'}")
                dependency("org.evvabex.core:ryo-application-micronaut:${project.findProperty('ryo.core.version') ?: '1.3.1'}")
                dependency('org.evvabex.support:ryox-reports:1.3.0')
                dependency('org.evvabex.support:ryox-storage:1.1.0')
                dependency('org.evvabex.support:ryox-excel-import:1.0.2')
            }
        }
    }
}
