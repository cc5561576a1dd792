package org.fusesource.web.console;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.List;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.openqa.selenium.By;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Base of the browser tests: runs the built war once per JVM in an embedded Jetty on a free port,
 * and drives it with Debian's Chromium, headless
 */
public abstract class BrowserTestSupport {
    private static Server server;
    private static String baseUrl;
    protected static WebDriver driver;

    /**
     * Starts the war on first use; the servlet then starts the broker in this JVM.
     */
    protected static synchronized String baseUrl() throws Exception {
        if (server == null) {
            server = new Server(0);
            WebAppContext context = new WebAppContext();
            context.setContextPath("/");
            context.setWar(System.getProperty("war"));
            server.setHandler(context);
            server.start();
            int port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
            baseUrl = "http://localhost:" + port + "/";
        }
        return baseUrl;
    }

    @BeforeClass
    public static void startBrowser() throws Exception {
        baseUrl();
        System.setProperty("webdriver.chrome.driver", "/usr/bin/chromedriver");
        ChromeOptions options = new ChromeOptions();
        options.setBinary("/usr/bin/chromium");
        options.addArguments("--headless=new", "--no-sandbox", "--disable-gpu", "--disable-quic", "--no-first-run",
                "--disable-background-networking", "--disable-component-update", "--disable-sync",
                "--window-size=1400,1000",
                "--user-data-dir=" + Files.createTempDirectory("chromium").toString());
        driver = new ChromeDriver(options);
    }

    @AfterClass
    public static void stopBrowser() {
        if (driver != null) {
            driver.quit();
            driver = null;
        }
    }

    /**
     * Loads the console afresh, on the given history token when not null, and waits for its tree.
     */
    protected void open(String historyToken) throws Exception {
        driver.get("about:blank");
        driver.get(baseUrl() + (historyToken == null ? "" : "#" + historyToken));
        treeItem("FUSE");
    }

    /**
     * The displayed tree item of that text: hidden JMX beans may bear the same name, e.g. Logging.
     */
    protected WebElement treeItem(String text) {
        return visible(By.xpath("//div[contains(@class,'gwt-TreeItem')][normalize-space(.)=" + literal(text) + "]"));
    }

    protected void select(String text) {
        treeItem(text).click();
    }

    protected void expand(String text) {
        treeItem(text).findElement(By.xpath("ancestor::tr[1]/td[1]//img")).click();
    }

    protected WebElement waitFor(By by) {
        return new WebDriverWait(driver, Duration.ofSeconds(30)).until(ExpectedConditions.visibilityOfElementLocated(by));
    }

    protected void waitForText(final String text) {
        new WebDriverWait(driver, Duration.ofSeconds(30)).until(ExpectedConditions.textToBePresentInElementLocated(By.tagName("body"), text));
    }

    /**
     * Waits for the first displayed element; hidden tabs hold elements of the same kind.
     */
    protected WebElement visible(final By by) {
        return new WebDriverWait(driver, Duration.ofSeconds(30)).until(d -> {
            for (WebElement element : d.findElements(by)) {
                if (element.isDisplayed()) {
                    return element;
                }
            }
            return null;
        });
    }

    protected WebElement tab(String title) {
        return visible(By.xpath("//div[contains(@class,'gwt-TabBarItem')][normalize-space(.)=" + literal(title) + "]"));
    }

    /**
     * Waits for a visible, enabled button with that text; hidden tabs hold buttons of the same name.
     */
    protected WebElement button(String text) {
        final By by = By.xpath("//button[normalize-space(.)=" + literal(text) + "]");
        return new WebDriverWait(driver, Duration.ofSeconds(30)).until(d -> {
            List<WebElement> buttons = d.findElements(by);
            for (WebElement button : buttons) {
                if (button.isDisplayed() && button.isEnabled()) {
                    return button;
                }
            }
            return null;
        });
    }

    /**
     * Invokes an MBean operation with the web app's class loader as the context class loader: the
     * broker looks its transports up through it, and caches what it finds.
     */
    protected static Object invoke(String objectName, String operation, Object[] params, String[] signature) throws Exception {
        MBeanServer server = ManagementFactory.getPlatformMBeanServer();
        ObjectName name = new ObjectName(objectName);
        Thread thread = Thread.currentThread();
        ClassLoader old = thread.getContextClassLoader();
        thread.setContextClassLoader(server.getClassLoaderFor(name));
        try {
            return server.invoke(name, operation, params, signature);
        } finally {
            thread.setContextClassLoader(old);
        }
    }

    protected void screenshot(String name) throws Exception {
        File file = ((TakesScreenshot) driver).getScreenshotAs(OutputType.FILE);
        File target = new File("target/screenshots/" + name + ".png");
        target.getParentFile().mkdirs();
        Files.copy(file.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /**
     * Quotes text as an XPath string literal; labels such as "When: /foo/bar = 'a'" hold quotes.
     */
    protected static String literal(String text) {
        if (!text.contains("'")) {
            return "'" + text + "'";
        }
        if (!text.contains("\"")) {
            return "\"" + text + "\"";
        }
        return "concat('" + text.replace("'", "',\"'\",'") + "')";
    }
}
