package org.fusesource.web.console;

import static org.junit.Assert.assertTrue;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.openqa.selenium.By;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.Select;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * The Logging screen shows the server's log events as they happen and filters them by level
 */
public class LoggingIT extends BrowserTestSupport {

    @Test
    public void showsLiveEventsAndFiltersByLevel() throws Exception {
        open(null);
        select("Logging");
        // the broker logged its start
        waitFor(By.xpath("//table[contains(@class,'logTable')]//tr[2]"));

        // the broker logs at INFO when a network connector starts; the screen shows it without a reload
        String broker = "org.apache.activemq:BrokerName=localhost,Type=Broker";
        String[] signature = {String.class.getName()};
        Object connector = invoke(broker, "addNetworkConnector", new Object[] {"static:()"}, signature);
        String started = "Network Connector DiscoveryNetworkConnector:" + connector + ":BrokerService[localhost] Started";
        waitForText(started);
        screenshot("logging-events");

        new Select(waitFor(By.xpath("//select[option='ERROR']"))).selectByVisibleText("ERROR");
        new WebDriverWait(driver, Duration.ofSeconds(30)).until(ExpectedConditions.not(
                ExpectedConditions.textToBePresentInElementLocated(By.tagName("body"), started)));
        List<WebElement> levels = driver.findElements(By.xpath("//table[contains(@class,'logTable')]//tr/td[2]"));
        assertTrue(levels.size() > 0);
        for (WebElement level : levels.subList(1, levels.size())) {
            assertTrue(level.getText(), level.getText().matches("ERROR|FATAL"));
        }
        screenshot("logging-error-level");
        invoke(broker, "removeNetworkConnector", new Object[] {connector}, signature);
    }
}
