/*
 * Base for Gradle plugins that register one project extension and offer static helpers for Spring
 * dependency management, Spring Boot and Kotlin. Subclasses call apply first, then choose helpers;
 * configureKotlin stores the Kotlin version that the Spring step reads, so it must run first when
 * kotlin is applied.
 */
package org.evvabex.gradle

import org.gradle.api.Plugin
import org.gradle.api.Project
import org.jetbrains.kotlin.gradle.tasks.KotlinCompile
import org.evvabex.gradle.model.RyoModel

abstract class BasePlugin implements Plugin<Project> {
    public static final String EXTENSION_NAME = "ryo"

    @Override
    void apply(Project project) {
        // Creating only when the lookup finds nothing lets several of these plugins share one
        // project, since a second create under the same name would fail.
        if (!getExtension(project)) {
            project.extensions.create(EXTENSION_NAME, RyoModel)
        }
    }

    /**
     * Returns null instead of throwing for an absent property, so callers can chain defaults with
     * the Elvis operator.
     */
    protected static <T> T safeProperty(Project project, String name) {
        project.hasProperty(name) ? project.property(name) : null
    }

    static RyoModel getExtension(Project project) {
        project.extensions.findByName(EXTENSION_NAME)
    }

    static void configureSpringDependencies(Project project) {
        project.plugins.apply('io.spring.dependency-management')

        String springPlatform = safeProperty(project, 'springPlatform') ?: 'Cairo-SR5'
        String springCloud = safeProperty(project, 'springCloudPlatform') ?: 'Finchley.SR1'

        project.dependencyManagement {
            imports {
                mavenBom("io.spring.platform:platform-bom:${springPlatform}") {
                    if (project.plugins.hasPlugin('kotlin')) {
                        // Reads the ext value set by configureKotlin; property throws if it is
                        // absent, so that helper must have run first.
                        bomProperty('kotlin.version', project.property('kotlin.version'))
                    }
                }
            }
        }

        project.dependencies.add('testImplementation', 'org.springframework.boot:spring-boot-starter-test')
        project.dependencies.add('testImplementation', 'com.h2database:h2:1.4.193')
    }

    static void configureSpringBoot(Project project) {
        configureSpringDependencies(project)
        project.plugins.apply('org.springframework.boot')

        project.task('stage') {
            dependsOn 'bootJar'
        }
    }

    static void configureKotlin(Project project, String defaultVersion) {
        project.plugins.apply('kotlin')
        project.plugins.apply('kotlin-spring')

        // Lookup order is kotlin_version, then kotlinVersion, then the caller's default; an empty
        // string also falls through.
        String kotlinVersion = safeProperty(project, 'kotlin_version') ?: safeProperty(project, 'kotlinVersion') ?: defaultVersion

        project.ext['kotlin.version'] = kotlinVersion
        project.tasks.withType(KotlinCompile) {
            kotlinOptions {
                jvmTarget = "1.8"
                suppressWarnings = false
                verbose = true
            }
        }
        project.dependencies.add('implementation', "org.jetbrains.kotlin:kotlin-stdlib-jdk8:${kotlinVersion}")
        project.dependencies.add('implementation', "org.jetbrains.kotlin:kotlin-reflect:${kotlinVersion}")
        project.dependencies.add('testImplementation', "org.jetbrains.kotlin:kotlin-test-junit:${kotlinVersion}")
    }
}
